package DALRIVO;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

//pagina di presentazione: logo, titolo e avvio configurazione
public class IntroWnd extends FacilePage {

	public IntroWnd() {
		addLabel("lblIntroTitle", 40, 24);
		addButton("btnIntroCfg", EventsEnum.FacileEvCfg, 380);

		JLabel lblLogo = new JLabel(new ImageIcon(FacileParam.getApplicationLogo()));
		lblLogo.setBounds(0, 0, 774, 485);
		add(lblLogo);
	}
}
