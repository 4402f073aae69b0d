package DALRIVO;

/**
 * Start of the program: reads 009.ini, shows the main window and waits. WinEn sets changeLang to
 * have the window built again in the new language, and ended to end the program.
 */
public class MainThread {
	public volatile boolean ended = false;
	public volatile boolean changeLang = false;

	public static void main(String[] args) throws InterruptedException {
		MainThread fth = new MainThread();
		FacileApp fapp = new FacileApp();
		fapp.loadAppIni();
		new WinEn(fapp, fth).facileShow();
		// attendo la fine o il cambio lingua
		while (!fth.ended) {
			if (fth.changeLang) {
				fth.changeLang = false;
				new WinEn(fapp, fth).facileShow();
			}
			Thread.sleep(100);
		}
	}
}
