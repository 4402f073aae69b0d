package DALRIVO;

import javax.swing.JButton;

//menu invio al device, salvataggio su file, ritorno al menu configurazione
public class MenuSaveSend extends FacilePage {
	private JButton btnSendDev;

	public MenuSaveSend() {
		btnSendDev = addButton("btnSendDev", EventsEnum.FacileEvSendDev, 80);
		addButton("btnSaveFile", EventsEnum.FacileEvSaveFile, 190);
		addButton("btnGoCfgStart", EventsEnum.FacileEvGoCfgStart, 300);
	}

	// offline l'invio al device e' disabilitato
	public void setOffline(boolean offline) {
		btnSendDev.setEnabled(!offline);
	}
}
