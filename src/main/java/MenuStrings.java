/**
 * Holds 18 fixed Indonesian messages at indices 0 to 17; getMessage returns messages[index] and
 * throws ArrayIndexOutOfBoundsException outside that range. Index 0 is the game title, which
 * SmsSender uses as the title of every alert it shows, and index 11 is the failure text shown when
 * sending fails. The other entries are menu labels, button captions, and prompts about getting an
 * activation code by a paid SMS and entering it. Callers refer to these by number, so reordering
 * the array changes what every caller shows.
 */
public final class MenuStrings {
	private static final String[] messages = {
		"Hijaiyah Match", // 0
		"Dapatkan Kode", // 1
		"Masukkan Kode", // 2
		"Games Lainnya", // 3
		"Bantuan", // 4
		"Tentang", // 5
		"Keluar", // 6
		"Butuh koneksi GPRS untuk akses WAP", // 7
		"OK", // 8
		"Batal", // 9
		"Kode salah. Silahkan Dapatkan Kode terlebih dahulu untuk mendapatkan kode aktifasi yang benar.", // 10
		"Gagal kirim SMS. Periksa sinyal ponsel anda dan pastikan sebelumnya bahwa ponsel anda saat ini menggunakan kartu Indosat (Mentari, Matrix, IM3, atau lainnya) dan berisi pulsa minimum sekitar Rp 11.000,- atau lebih.", // 11
		"SMS berhasil terkirim. Kode akan segera anda terima melalui SMS jika saat ini ponsel anda menggunakan kartu Indosat (Mentari, Matrix, IM3, atau lainnya) dan saat transaksi memiliki pulsa minimum sekitar Rp 11.000,- atau lebih.", // 12
		"Anda harus memasukkan sebuah kode aktifasi yang benar untuk dapat memainkan game ini sepenuhnya dan selamanya. Gunakan menu 'Dapatkan Kode' untuk mendapatkan kode tersebut secara otomatis melalui SMS. Supaya kode berhasil anda dapatkan, pastikan sebelumnya bahwa ponsel anda saat ini menggunakan kartu Indosat (Mentari, Matrix, IM3, atau lainnya) dan berisi pulsa minimum sekitar Rp 11.000,- atau lebih.", // 13
		"Ya", // 14
		"Tidak", // 15
		"SMS permintaan kode akan dikirim. Harga kode Rp 10.000,- (belum termasuk PPN 10%) akan dipotong langsung dari pulsa anda. Layanan ini hanya berlaku untuk kartu Indosat. Apakah ponsel anda saat ini menggunakan kartu Indosat (Mentari, Matrix, IM3, atau lainnya) dan berisi pulsa minimum sekitar Rp 11.000,- atau lebih?", // 16
		"Pilih" // 17
	};
	
	public static String getMessage(int index) {
		return messages[index];
	}	
}
