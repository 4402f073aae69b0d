package DALRIVO;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/**
 * Application parameters: the selected language and its texts, read from lang_EN.properties or
 * lang_IT.properties beside this class, the start-up folder and the logo.
 */
public class FacileParam {
	// lingua selezionata: "EN" o "IT"; null vale inglese
	public static String selectedLang;
	// testi della lingua caricata
	private static Properties texts;
	private static String textsLang;

	// seleziona la lingua scritta nel file 009.ini; un testo diverso da "IT" vale inglese
	public static void setLanguage(String lang) {
		selectedLang = lang.trim().equals("IT") ? "IT" : "EN";
	}

	// testo della chiave nella lingua selezionata
	public static String loadLanguage(String key) {
		String lang = selectedLang == null ? "EN" : selectedLang;
		if (!lang.equals(textsLang)) {
			texts = new Properties();
			try (Reader r = new InputStreamReader(FacileParam.class.getResourceAsStream("lang_" + lang + ".properties"), StandardCharsets.UTF_8)) {
				texts.load(r);
			} catch (IOException e) {
				e.printStackTrace();
			}
			textsLang = lang;
		}
		return texts.getProperty(key);
	}

	// cartella da cui e' stata avviata l'applicazione
	public static String getApplicationStartUpPath() {
		return System.getProperty("user.dir");
	}

	// logo dell'applicazione (immagine vuota segnaposto)
	public static URL getApplicationLogo() {
		return FacileParam.class.getResource("logo.png");
	}
}
