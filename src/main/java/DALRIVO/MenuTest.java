package DALRIVO;

import javax.swing.JButton;

//menu configurazione: misure, nuova configurazione, lettura dal device o da file
public class MenuTest extends FacilePage {
	private JButton btnTest;
	private JButton btnLoadDev;

	public MenuTest() {
		btnTest = addButton("btnTest", EventsEnum.FacileEvTest, 50);
		addButton("btnCfgDefault", EventsEnum.FacileEvCfgDefault, 150);
		btnLoadDev = addButton("btnLoadDev", EventsEnum.FacileEvLoadDev, 250);
		addButton("btnLoadFile", EventsEnum.FacileEvLoadFile, 350);
	}

	// offline i bottoni che usano il device sono disabilitati
	public void setOffline(boolean offline) {
		btnTest.setEnabled(!offline);
		btnLoadDev.setEnabled(!offline);
	}
}
