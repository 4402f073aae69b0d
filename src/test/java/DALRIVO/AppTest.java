/*
 * Drives the real window through start, quitting, language change, wizard navigation, settings and
 * configuration files, all without a device. Checks go to Params fields, FacileParam.selectedLang,
 * the text of 009.ini and which page class is showing. Params and selectedLang are static, so
 * reset clears them and deletes 009.ini before every test, keeping tests independent of their
 * order. Some tests run MainThread.main in its own thread to check its loop and its end; others
 * build WinEn directly and read the MainThread flags themselves.
 */
package DALRIVO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** What the program does without a device: start, language, quit, wizard, settings and files. */
public class AppTest {
	/**
	 * Relative path, so this is 009.ini in the working directory, the folder
	 * FacileParam.getApplicationStartUpPath reports; the tests expect the program to keep its
	 * language there.
	 */
	static final File INI = new File("009.ini");
	MainThread fth;

	@Before
	public void reset() {
		// Without these three resets, a language, setting or ini left by an earlier test would
		// leak into this one.
		Params.setFactoryDefault();
		FacileParam.selectedLang = null;
		INI.delete();
	}

	@After
	public void close() {
		Ui.disposeAll();
	}

	// starts the window as MainThread does
	static MainThread show() {
		// Unlike startMain, no main loop runs here, so nothing reacts to ended or changeLang;
		// tests read those flags on the returned MainThread directly.
		FacileApp fapp = new FacileApp();
		fapp.loadAppIni();
		MainThread th = new MainThread();
		Ui.edt(() -> {
			new WinEn(fapp, th).facileShow();
			return null;
		});
		Ui.waitPage(IntroWnd.class);
		return th;
	}

	static Thread startMain() {
		// main blocks in its polling loop until ended is set, so it gets its own thread; an
		// InterruptedException just ends that thread.
		Thread t = new Thread(() -> {
			try {
				MainThread.main(new String[0]);
			} catch (InterruptedException e) {
			}
		});
		t.start();
		Ui.waitPage(IntroWnd.class);
		return t;
	}

	/**
	 * Reads the whole file as UTF-8; the tests expect it to hold only the language code, for
	 * example "EN".
	 */
	static String ini() throws Exception {
		return new String(Files.readAllBytes(INI.toPath()), StandardCharsets.UTF_8);
	}

	static void quit(Thread main) throws Exception {
		Ui.click("mntmQuit");
		Ui.answer("msgBoxBtnYES");
		// join returns after 5 seconds even if main is still running, so isAlive is what decides
		// that quitting ended the loop.
		main.join(5000);
		assertFalse(main.isAlive());
	}

	@Test
	public void startShowsIntroPageAndQuitEndsIt() throws Exception {
		Thread main = startMain();
		// With no 009.ini before start, the program must save English.
		assertEquals("EN", ini());
		JFrame f = Ui.frame();
		// Every label on the intro page must be either the logo, which has an icon, or the English
		// title, which shows the English texts loaded.
		for (JLabel l : Ui.all(f.getContentPane(), JLabel.class))
			assertTrue(l.getIcon() != null || l.getText().equals("Configuration of the counter device"));
		for (AbstractButton b : Ui.all(f.getContentPane(), AbstractButton.class))
			assertNotNull(b.getText());
		assertTrue(f.getTitle().startsWith("Counter configurator"));

		Ui.click("mntmQuit");
		// After msgBoxBtnNO, both the main thread and the window must still be alive; the 300 ms
		// pause gives a loop that ends wrongly the time to exit.
		Ui.answer("msgBoxBtnNO");
		Ui.sleep(300);
		assertTrue(main.isAlive());
		assertTrue(f.isShowing());
		quit(main);
		// isDisplayable false means the frame was disposed, not only hidden.
		assertFalse(f.isDisplayable());
	}

	@Test
	public void exitAndCloseBoxAskFirst() {
		MainThread th = show();
		JFrame f = Ui.frame();
		Ui.click("btnEsci");
		Ui.answer("msgBoxBtnNO");
		// The close box is imitated by posting WINDOW_CLOSING through invokeLater, so the modal
		// confirmation it opens does not block the test thread that must answer it.
		java.awt.EventQueue.invokeLater(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
		Ui.answer("msgBoxBtnNO");
		assertTrue(f.isShowing());
		assertFalse(th.ended);

		java.awt.EventQueue.invokeLater(() -> f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING)));
		Ui.answer("msgBoxBtnYES");
		assertFalse(f.isDisplayable());
		// Confirming the close sets ended, the flag MainThread.main polls every 100 ms.
		assertTrue(th.ended);
	}

	@Test
	public void changeLanguageRebuildsWindowAndIsKept() throws Exception {
		Thread main = startMain();
		Ui.click("mntmChangeLanguage");
		Ui.button(Ui.dialog(), "FacileLangIT").doClick();
		// After OK the Italian code must be in 009.ini at once. The new window is built later by
		// main's loop when it sees changeLang, so the test waits for the Italian menu title.
		Ui.answer("msgBoxBtnOK");
		assertEquals("IT", ini());
		Ui.waitFor("the Italian window", () -> Ui.frame().getJMenuBar().getMenu(0).getText().equals("Azioni"));
		assertEquals("Avanti", Ui.button(Ui.frame(), "btnAvanti").getText());
		quit(main);

		// Clearing the in-memory language makes the second start depend only on 009.ini, which
		// proves the choice was kept.
		FacileParam.selectedLang = null;
		main = startMain();
		assertEquals("Indietro", Ui.button(Ui.frame(), "btnIndietro").getText());
		quit(main);
	}

	@Test
	public void cancelLanguageChangesNothing() throws Exception {
		MainThread th = show();
		JFrame f = Ui.frame();
		Ui.click("mntmChangeLanguage");
		Ui.button(Ui.dialog(), "FacileLangIT").doClick();
		Ui.answer("msgBoxBtnCancel");
		assertTrue(f.isShowing());
		// Only OK calls FacileLangEN.accept, which is where selectedLang is written. Cancel must
		// therefore leave changeLang unset and the language English in memory and in the file.
		assertFalse(th.changeLang);
		assertEquals("EN", FacileParam.selectedLang);
		assertEquals("EN", ini());
	}

	@Test
	public void wizardNavigation() {
		show();
		Ui.click("btnIntroCfg");
		Ui.waitPage(ConnectionTypeWnd.class);
		// Back from the connection type returns to Intro, and Avanti from Intro must lead to the
		// same page as the Configure button.
		Ui.click("btnIndietro");
		Ui.waitPage(IntroWnd.class);
		Ui.click("btnAvanti");
		Ui.waitPage(ConnectionTypeWnd.class);
		Ui.click("btnUSB");
		Ui.waitPage(ConnectionMode.class);
		Ui.click("btnAvanti");
		Ui.waitPage(CommPortSelection.class);
		Ui.click("btnIndietro");
		Ui.waitPage(ConnectionMode.class);
		Ui.click("btnIndietro");
		Ui.waitPage(ConnectionTypeWnd.class);
		Ui.click("btnHome");
		Ui.waitPage(IntroWnd.class);
		// On the intro page itself, Home must be disabled.
		assertFalse(Ui.button(Ui.frame(), "btnHome").isEnabled());
	}

	// Intro > Configure > Offline: the configuration menu
	static void offline() {
		// Shared route to the configuration menu without a device: Configure, then Offline.
		Ui.click("btnIntroCfg");
		Ui.waitPage(ConnectionTypeWnd.class);
		Ui.click("btnOffline");
		Ui.waitPage(MenuTest.class);
	}

	@Test
	public void offlineMenuDisablesDeviceButtons() {
		show();
		offline();
		JFrame f = Ui.frame();
		// Offline, the two buttons that need the device must be off and the two that don't must
		// stay on, matching MenuTest.setOffline.
		assertFalse(Ui.button(f, "btnTest").isEnabled());
		assertFalse(Ui.button(f, "btnLoadDev").isEnabled());
		assertTrue(Ui.button(f, "btnCfgDefault").isEnabled());
		assertTrue(Ui.button(f, "btnLoadFile").isEnabled());
		Ui.click("btnIndietro");
		Ui.waitPage(ConnectionTypeWnd.class);
	}

	@Test
	public void newConfigurationEditsCommunicationSettings() {
		show();
		offline();
		// Values set away from the defaults before New configuration; the asserts below expect all
		// of Params, communication and inputs alike, back at factory values.
		Params.mbBaud = 6;
		Params.mbAddr = 9;
		Params.RisingEdge[3] = 1;
		Ui.click("btnCfgDefault");
		Ui.waitPage(SettingsComm.class);
		Component page = Ui.page();
		JComboBox<?> baud = (JComboBox<?>) Ui.field(page, "cbBaud");
		JSpinner addr = (JSpinner) Ui.field(page, "spAddr");
		// The factory mbBaud index 3 must show as "9600", and the address as 1.
		assertEquals("9600", baud.getSelectedItem());
		assertEquals(1, addr.getValue());
		assertEquals(0, Params.RisingEdge[3]);

		// Setting the widgets in code must write Params at once through their listeners, with no
		// other step.
		Ui.edt(() -> {
			baud.setSelectedIndex(7);
			((JComboBox<?>) Ui.field(page, "cbParity")).setSelectedIndex(2);
			((JComboBox<?>) Ui.field(page, "cbStopbit")).setSelectedIndex(1);
			addr.setValue(17);
			return null;
		});
		assertEquals(7, Params.mbBaud);
		assertEquals(2, Params.mbParity);
		assertEquals(1, Params.mbStopbit);
		assertEquals(17, Params.mbAddr);
		Ui.click("btnAvanti");
		Ui.waitPage(Settings.class);
		Ui.click("btnIndietro");
		Ui.waitPage(SettingsComm.class);
		// Going on and coming back keeps index 7, shown as "115200".
		assertEquals("115200", baud.getSelectedItem());
	}

	@Test
	public void inputSettingsWriteParamsAndFactoryDefaultResetsThem() {
		show();
		offline();
		Ui.click("btnCfgDefault");
		Ui.click("btnAvanti");
		Ui.waitPage(Settings.class);
		Component page = Ui.page();
		Ui.edt(() -> {
			((JCheckBox) Ui.field(page, "chFR0")).doClick();
			((JCheckBox) Ui.field(page, "chRISING5")).doClick();
			((JSpinner) Ui.field(page, "spTH7")).setValue(123456L);
			((JComboBox<?>) Ui.field(page, "cbFilter11")).setSelectedIndex(3);
			((JCheckBox) Ui.field(page, "chNonVolatileTot")).doClick();
			((JCheckBox) Ui.field(page, "chckbxDoutInitState4")).doClick();
			return null;
		});
		// Each click and value must land in the matching Params slot. For example, index 3 of
		// input 12's filter list must give filterValue 50.
		assertEquals(1, Params.FLedge[0]);
		assertEquals(1, Params.RisingEdge[5]);
		assertEquals(123456L, Params.thresholdValue[7]);
		assertEquals(50, Params.filterValue[11]);
		assertEquals(1, Params.nonVolatileTot);
		assertEquals(1, Params.doutInitState[3]);

		// Factory default must reset both the Params values and the spinner that shows
		// thresholdValue[7].
		Ui.click("btnFactoryDefault");
		assertEquals(0, Params.FLedge[0] + Params.RisingEdge[5] + Params.nonVolatileTot + Params.doutInitState[3]);
		assertEquals(0L, Params.thresholdValue[7]);
		assertEquals(0L, ((JSpinner) Ui.field(page, "spTH7")).getValue());
		assertEquals(0, Params.filterValue[11]);
	}

	@Test
	public void fallingEdgeBoxOfInput12KeepsItsRisingEdge() {
		// Set before the page is built, so the rising-edge box of input 12 starts checked.
		Params.RisingEdge[11] = 1;
		Settings page = Ui.edt(() -> new Settings());
		JCheckBox fr = (JCheckBox) Ui.field(page, "chFR11");
		Ui.edt(() -> {
			// Rollover and armed without a release must not touch input 12's rising edge, in
			// Params or in its check box.
			fr.getModel().setRollover(true);
			fr.getModel().setArmed(true);
			return null;
		});
		assertEquals(1, Params.RisingEdge[11]);
		assertTrue(((JCheckBox) Ui.field(page, "chRISING11")).isSelected());
	}

	@Test
	public void saveAndLoadConfigurationFile() throws Exception {
		show();
		offline();
		Ui.click("btnCfgDefault");
		Ui.click("btnAvanti");
		// Set after New configuration has reset Params and Settings is reached, so these values
		// are the ones that get saved.
		Params.thresholdValue[4] = 70000;
		Params.filterValue[2] = 500;
		Params.FLedge[11] = 1;
		Ui.click("btnAvanti");
		Ui.waitPage(MenuSaveSend.class);
		// Offline, sending to the device must be disabled on the save menu.
		assertFalse(Ui.button(Ui.frame(), "btnSendDev").isEnabled());

		File f = new File(Files.createTempDirectory("cfg").toFile(), "conf");
		// The program must add .TXT to the chosen name.
		File saved = new File(f.getPath() + ".TXT");
		Ui.click("btnSaveFile");
		Ui.chooseFile(f);
		assertTrue(saved.isFile());
		// Saving over an existing file must ask first; cancelling must leave the earlier 500 under
		// key Freq02, while OK must write the new 5000.
		Params.filterValue[2] = 5000;
		Ui.click("btnSaveFile");
		Ui.chooseFile(saved);
		Ui.expectMessage("msgBoxSaveSettings", "msgBoxBtnCancel");
		Properties p = new Properties();
		p.load(new java.io.FileInputStream(saved));
		assertEquals("500", p.getProperty("Freq02"));
		Ui.click("btnSaveFile");
		Ui.chooseFile(saved);
		Ui.answer("msgBoxBtnOK");
		p.load(new java.io.FileInputStream(saved));
		assertEquals("5000", p.getProperty("Freq02"));

		Ui.click("btnGoCfgStart");
		Ui.waitPage(MenuTest.class);
		// Params are reset to defaults so the values checked after loading can only come from the
		// file.
		Params.setFactoryDefault();
		Ui.click("btnLoadFile");
		Ui.chooseFile(saved);
		Ui.waitPage(Settings.class);
		assertEquals(70000L, Params.thresholdValue[4]);
		assertEquals(5000, Params.filterValue[2]);
		assertEquals(1, Params.FLedge[11]);
		assertEquals(70000L, ((JSpinner) Ui.field(Ui.page(), "spTH4")).getValue());

		// A file without key Freq05 must be refused with the load error.
		p.remove("Freq05");
		p.store(new java.io.FileOutputStream(saved), "");
		Ui.click("btnIndietro");
		Ui.click("btnIndietro");
		Ui.waitPage(MenuTest.class);
		Ui.click("btnLoadFile");
		Ui.chooseFile(saved);
		Ui.expectMessage("msgBoxLoadSettingErr", "Load file");
		Ui.click("btnLoadFile");
		// A file that does not exist gets its own message, and in both error cases the page stays
		// on MenuTest.
		Ui.chooseFile(new File(f.getParent(), "missing.TXT"));
		Ui.expectMessage("msgBoxLoadSettingNotExist", "Load file");
		assertEquals(MenuTest.class, Ui.page().getClass());
	}

	@Test
	public void everyTextKeyIsInBothLanguages() throws Exception {
		// Finds every literal text key passed to loadLanguage or to the page helpers by scanning
		// the main sources, under the basedir property or ".." when it is unset.
		Pattern key = Pattern.compile("(?:loadLanguage|addButton|addLabel|addCombo|addRowLabel)\\(\"(\\w+)\"");
		String[] langs = { "EN", "IT" };
		for (File src : new File(System.getProperty("basedir", ".."), "src/main/java/DALRIVO").listFiles()) {
			Matcher m = key.matcher(new String(Files.readAllBytes(src.toPath()), StandardCharsets.UTF_8));
			while (m.find()) {
				for (String lang : langs) {
					FacileParam.setLanguage(lang);
					// A key missing from either language file gives null, and the failure names
					// the language and key.
					assertNotNull(lang + " " + m.group(1), FacileParam.loadLanguage(m.group(1)));
				}
			}
		}
		// A trailing CR LF, as read from an ini line, must still select Italian, because
		// setLanguage trims.
		FacileParam.setLanguage("IT\r\n");
		assertEquals("Parità", FacileParam.loadLanguage("lblParity"));
		// null must fall back to English, and the Italian texts must be replaced because textsLang
		// no longer matches.
		FacileParam.selectedLang = null;
		assertNotEquals("Parità", FacileParam.loadLanguage("lblParity"));
	}
}
