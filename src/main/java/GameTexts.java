/**
 * Stores user-interface strings in a two-row table, with English in row 0 and Indonesian in row 1.
 * Both rows hold 39 entries in the same index order: short labels and messages at indices 0 to 37,
 * and one long help paragraph at 38 whose paragraphs are split by "\n" inside concatenated
 * literals. getText fixes the row to 0, so it always returns the English entry; for example
 * getText(2) gives "High scores". An index outside 0 to 38 throws ArrayIndexOutOfBoundsException,
 * so any new text must be added at the same index in both rows.
 */
public final class GameTexts {
	private static final String[][] texts = {
		{
			"Resume", //0
			"New game", //1
			"High scores", //2
			"Game controls", //3
			"How to play", //4
			"Credits", //5
			"Quit", //6
			"Loading, please wait...", //7
			"Presents", //8
			"Level", //9
			"No More Matches", //10
			"The End", //11
			"Level Completed", //12
			"Time is up", //13
			"Press 5 to Start", //14
			"Controls", //15
			"Keys", //16
			"Actions", //17
			"Move up", //18
			"move down", //19
			"Move left", //20
			"Move right", //21
			"Select", //22
			"Menu", //23
			"Enter your name", //24
			"OK", //25
			"Actions", //26
			"Score", //27
			"That tile is not free", //28
			"Pause", //29
			"Paused", //30
			"Music On", //31
			"Music Off", //32
			"Sound On", //33
			"Sound Off", //34
			"Back", //35
			"Start", //36
			"Continue", //37
			"Hijaiyah Match is a very addictive puzzle game. " +
			"The objective of the game is to remove as many tiles as possible and as quickly as possible. " +
			"Be careful! More levels, faster the timer will tick down.\n" +
			"Play Hijaiyah Match by clicking on pairs of matching free tiles. " +
			"A tile is free if it can slide to the left or to the right without pushing another tile.\n" +
			"The cursor shape also indicates whether the " +
			"tile is free or not. When you see two free tiles that match, " +
			"click on one of them, then click on the other. " +
			"They will be removed."			
		},
		{
			"Kembali", //0
			"Mulai", //1
			"Score Tertinggi", //2
			"Daftar Tombol", //3
			"Bantuan", //4
			"Credits", //5
			"Keluar", //6
			"Tunggu sebentar...", //7
			"Mempersembahkan", //8
			"Level", //9
			"Yang Sama Habis", //10
			"Tamat", //11
			"Level Sukses", //12
			"Waktu Habis", //13
			"Tekan 5 untuk Memulai", //14
			"Daftar Tombol", //15
			"Tombol", //16
			"Aksi", //17
			"Keatas", //18
			"Kebawah", //19
			"Kekiri", //20
			"Kekanan", //21
			"Pilih", //22
			"Menu", //23
			"Masukkan Nama", //24
			"Setuju", //25
			"Aksi", //26
			"Score", //27
			"Kotak tidak lepas", //28
			"Istirahat", //29
			"Istirahat", //30
			"Musik Nyala", //31
			"Musik Mati", //32
			"Suara Nyala", //33
			"Suara Mati", //34
			"Kembali", //35
			"Game Baru", //36
			"Lanjutkan", //37
			"Hijaiyah Match adalah sebuah game pendidikan islami yang sangat menarik dan unik. " +
			"Tujuan utama game ini adalah mengumpulkan pasangan kembar kotak-kotak bertuliskan " +
			"huruf-huruf arab (hijaiyah) didalam sebuah tumpukan, sebanyak dan secepat mungkin. " +
			"Hati-hati! Makin tinggi levelnya, makin cepat waktunya.\n" +
			"Mainkan Hijaiyah Match dengan cara memilih pasangan kotak lepas bertuliskan " +
			"huruf-huruf arab yang sama satu sama lain. Sebuah kotak dikatakan lepas apabila " +
			"bisa digeser kekiri atau kekanan tanpa harus mendorong kotak lainnya.\n" +
			"Bentuk Kursor juga membantu anda dalam membedakan sebuah kotak lepas dan dapat dipilih atau tidak. " +
			"Ketika anda melihat sebuah kotak lepas yang kembar, pilih salah satu, lalu pilih pasangannya."
		}		
	};
	
	public static String getText(int index) {
		int lang = 0;
		return texts[lang][index];
	}
}
