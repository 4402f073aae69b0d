package DALRIVO;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

//dialogo di scelta della lingua: una voce per ogni FacileLangEnum
public class FacileLangEN extends FacileDialog {
	private FacileLangEnum[] langs = FacileLangEnum.values();
	private JRadioButton[] rbLang = new JRadioButton[langs.length];

	public FacileLangEN() {
		super(FacileParam.loadLanguage("mntmChangeLanguage"));
		String current = FacileParam.selectedLang == null ? "EN" : FacileParam.selectedLang;
		ButtonGroup group = new ButtonGroup();
		for (int i = 0; i < langs.length; i++) {
			rbLang[i] = new JRadioButton(FacileParam.loadLanguage(langs[i].name()));
			rbLang[i].setSelected(code(langs[i]).equals(current));
			rbLang[i].setBounds(100, 20 + i * 30, 150, 25);
			group.add(rbLang[i]);
			getContentPane().add(rbLang[i]);
		}
	}

	// lingua scelta
	public FacileLangEnum getLang() {
		for (int i = 0; i < langs.length; i++) {
			if (rbLang[i].isSelected())
				return langs[i];
		}
		return null;
	}

	// OK seleziona la lingua in FacileParam, che saveAppIni scrive in 009.ini
	protected boolean accept() {
		FacileParam.selectedLang = code(getLang());
		return true;
	}

	// codice della lingua: "EN" per FacileLangEN, "IT" per FacileLangIT
	private static String code(FacileLangEnum lang) {
		return lang.name().substring("FacileLang".length());
	}
}
