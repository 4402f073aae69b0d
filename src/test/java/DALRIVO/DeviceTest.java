/*
 * Tests the paths that talk to a device: connecting, reading the configuration, sending it and
 * live measurement. Each test starts its own dev with its own arguments before the window, and
 * close stops it unless the test already cleared it. Params and the language are reset before each
 * test as in AppTest, since both are static. Checks go to the window title, the Params arrays,
 * message keys and page widgets read by field name.
 */
package DALRIVO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** What the program does with the device, with the stand-in stubs/device.py on a temporary link. */
public class DeviceTest {
	Ui.Device dev;

	@Before
	public void reset() {
		Params.setFactoryDefault();
		FacileParam.selectedLang = null;
	}

	@After
	public void close() throws Exception {
		Ui.disposeAll();
		if (dev != null)
			dev.stop();
	}

	// Intro > Configure > USB > Avanti, then Connect on the given port (none if null)
	static void connect(String port) {
		Ui.click("btnIntroCfg");
		Ui.click("btnUSB");
		Ui.click("btnAvanti");
		Ui.waitPage(CommPortSelection.class);
		CommPortSelection p = (CommPortSelection) Ui.page();
		// Replaces the port list with just the chosen port, so the test decides what Connect uses;
		// null gives an empty list to test connecting with no port.
		Ui.edt(() -> {
			p.setSerialPorts(port == null ? new String[0] : new String[] { port });
			return null;
		});
		Ui.click("btnConnect");
	}

	void connected() {
		// Success path: the connect-OK message, then the configuration menu.
		connect(dev.link);
		Ui.expectMessage("msgBoxConnOK", "btnContinue");
		Ui.waitPage(MenuTest.class);
	}

	@Test
	public void connectShowsFirmwareAndMachineId() throws Exception {
		dev = new Ui.Device();
		AppTest.show();
		connected();
		String title = Ui.frame().getTitle();
		// The title must end with the firmware and machine ID read at connection.
		assertTrue(title, title.endsWith("ver. 0.0 FW: 1.2.3 Machine ID: 9"));
		// Online, the device buttons are enabled, unlike in the offline menu.
		assertTrue(Ui.button(Ui.frame(), "btnTest").isEnabled());
		assertTrue(Ui.button(Ui.frame(), "btnLoadDev").isEnabled());
	}

	@Test
	public void connectErrorsAndRefresh() throws Exception {
		dev = new Ui.Device("0=7");
		AppTest.show();
		connect(dev.link);
		// With this dev, connecting must show the connection error instead of success.
		Ui.expectMessage("msgBoxConnErrorText", "btnContinue");
		CommPortSelection page = (CommPortSelection) Ui.page();
		Ui.edt(() -> {
			// With an empty list, Connect must report no connection.
			page.setSerialPorts(new String[0]);
			return null;
		});
		Ui.click("btnConnect");
		Ui.expectMessage("msgBoxNoConn", "btnContinue");
		// With dev stopped, its link still listed must give the same message, and the page must
		// not move on.
		dev.stop();
		Ui.edt(() -> {
			page.setSerialPorts(new String[] { dev.link });
			return null;
		});
		Ui.click("btnConnect");
		Ui.expectMessage("msgBoxNoConn", "btnContinue");
		assertEquals(CommPortSelection.class, Ui.page().getClass());

		Ui.click("btnRefresh");
		JComboBox<?> ports = (JComboBox<?>) Ui.field(page, "cbPorts");
		String[] listed = new String[ports.getItemCount()];
		for (int i = 0; i < listed.length; i++)
			listed[i] = (String) ports.getItemAt(i);
		// Refresh must fill the list with exactly the names jssc.SerialPortList reports, in the
		// same order.
		assertArrayEquals(jssc.SerialPortList.getPortNames(), listed);
		// Cleared because dev is already stopped, so close does not stop it a second time.
		dev = null;
	}

	@Test
	public void exceptionReplyIsNoAnswer() throws Exception {
		dev = new Ui.Device();
		// FacileApp is used with no window at all; opening must succeed, and as the test name
		// says, an exception reply must come back as null, the same as no answer.
		FacileApp fa = new FacileApp();
		fa.comName = dev.link;
		fa.modbusAddr = 1;
		fa.comBaud = 3;
		assertTrue(fa.modbus_open());
		assertNull(fa.modbus_read_holding_register(126, 3));
		assertNull(fa.modbus_write_single_register(200, 1));
		fa.modbus_close();
	}

	@Test
	public void readConfigurationFromDevice() throws Exception {
		dev = new Ui.Device("78=2049", "91=6", "50=5", "51=1", "72=9", "79=50", "90=5000", "92=0xC009", "93=0x0106", "94=5");
		AppTest.show();
		connected();
		Ui.click("btnLoadDev");
		Ui.waitPage(SettingsComm.class);
		Component comm = Ui.page();
		// The read values show first on the communication page: 38400 baud, index 2 (even parity),
		// index 1 (two stop bits), and address 1.
		assertEquals("38400", ((JComboBox<?>) Ui.field(comm, "cbBaud")).getSelectedItem());
		assertEquals(2, ((JComboBox<?>) Ui.field(comm, "cbParity")).getSelectedIndex());
		assertEquals(1, ((JComboBox<?>) Ui.field(comm, "cbStopbit")).getSelectedIndex());
		assertEquals(1, ((JSpinner) Ui.field(comm, "spAddr")).getValue());
		Ui.click("btnAvanti");
		Ui.waitPage(Settings.class);
		// Then the Settings spinner and every Params array must hold the input settings taken from
		// the dev registers.
		assertEquals(65541L, ((JSpinner) Ui.field(Ui.page(), "spTH0")).getValue());
		assertArrayEquals(new int[] { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1 }, Params.FLedge);
		assertArrayEquals(new int[] { 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0 }, Params.RisingEdge);
		assertArrayEquals(new long[] { 65541, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 9 }, Params.thresholdValue);
		assertArrayEquals(new int[] { 50, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 5000 }, Params.filterValue);
		assertArrayEquals(new int[] { 1, 0, 0, 1 }, Params.doutInitState);
		assertEquals(1, Params.nonVolatileTot);
		assertEquals(1, Params.nonVolatileDout);
	}

	@Test
	public void sendConfigurationToDeviceThenReadItBack() throws Exception {
		dev = new Ui.Device();
		AppTest.show();
		connected();
		Ui.click("btnCfgDefault");
		Ui.click("btnAvanti");
		Ui.waitPage(Settings.class);
		// Set while Settings is showing, so the send that follows carries them.
		Params.mbParity = 1;
		Params.mbStopbit = 1;
		Params.FLedge[3] = 1;
		Params.RisingEdge[10] = 1;
		Params.thresholdValue[11] = 100000;
		Params.filterValue[5] = 500;
		Params.doutInitState[2] = 1;
		Params.nonVolatileDout = 1;
		Ui.click("btnAvanti");
		Ui.click("btnSendDev");
		Ui.expectMessage("setConf", "btnContinue");
		// A successful send shows setConf and goes on to the measurement page.
		Ui.waitPage(Measurement.class);

		Ui.click("btnHome");
		// Params reset before reading back, so each matching value must come from the device.
		Params.setFactoryDefault();
		connected();
		Ui.click("btnLoadDev");
		Ui.waitPage(SettingsComm.class);
		assertEquals(1, Params.mbParity);
		assertEquals(1, Params.mbStopbit);
		assertEquals(1, Params.FLedge[3]);
		assertEquals(1, Params.RisingEdge[10]);
		assertEquals(100000L, Params.thresholdValue[11]);
		assertEquals(500, Params.filterValue[5]);
		assertEquals(1, Params.doutInitState[2]);
		assertEquals(1, Params.nonVolatileDout);
	}

	@Test
	public void sendErrorWhenDeviceIsGone() throws Exception {
		dev = new Ui.Device();
		AppTest.show();
		connected();
		// Stopped right after a good connection and cleared so close skips it.
		dev.stop();
		dev = null;
		Ui.click("btnCfgDefault");
		Ui.click("btnAvanti");
		Ui.click("btnAvanti");
		Ui.waitPage(MenuSaveSend.class);
		Ui.click("btnSendDev");
		// The failed send must report setConfErr and stay on the save menu.
		Ui.expectMessage("setConfErr", "btnContinue");
		assertEquals(MenuSaveSend.class, Ui.page().getClass());
	}

	@Test
	public void measurementShowsDeviceAndWritesClicks() throws Exception {
		dev = new Ui.Device("14=7", "15=1", "3=1", "2=0x81");
		AppTest.show();
		connected();
		Ui.click("btnTest");
		Ui.waitPage(Measurement.class);
		Component page = Ui.page();
		JTextField tot1 = (JTextField) Ui.field(page, "txtTot1");
		// The totalizer is waited for, not read at once, since its value appears only after the
		// page opens.
		Ui.waitFor("the totalizer", () -> tot1.getText().equals("65543"));
		String comm = Ui.text((Component) Ui.field(page, "lblCommunication"));
		assertTrue(comm, comm.endsWith("File TAR:987654321 - FW = FW: 1.2.3"));
		assertEquals(Color.green, ((JPanel) Ui.field(page, "pnlTot1")).getBackground());
		assertEquals(Color.white, ((JPanel) Ui.field(page, "pnlTot2")).getBackground());
		assertEquals(Color.red, ((JPanel) Ui.field(page, "pnlErr1")).getBackground());
		assertEquals(Color.green, ((JPanel) Ui.field(page, "pnlErr2")).getBackground());
		assertEquals(Color.red, ((JPanel) Ui.field(page, "pnlErr8")).getBackground());

		JPanel ou3 = (JPanel) Ui.field(page, "pnlOU3");
		assertEquals(Color.white, ou3.getBackground());
		Ui.clickOn(ou3);
		// Clicking pnlOU3 must turn it red.
		Ui.waitFor("overflow flag 3", () -> ou3.getBackground().equals(Color.red));

		Component switch2 = (Component) Ui.field(page, "lblswitch2");
		assertEquals(FacileParam.loadLanguage("lblswitch2o"), Ui.text(switch2));
		// Clicking pnlDigOut2 must switch the output 2 text from lblswitch2o to lblswitch2c.
		Ui.clickOn((Component) Ui.field(page, "pnlDigOut2"));
		Ui.waitFor("output 2", () -> Ui.text(switch2).equals(FacileParam.loadLanguage("lblswitch2c")));

		// Clicking the totalizer opens the edit dialog holding its current value. Letters and a
		// negative number must each bring up msgBoxEditNumErr and leave the dialog open, as
		// EditNum.accept does.
		Ui.clickOn(tot1);
		JDialog edit = Ui.dialog();
		JTextField value = Ui.all(edit.getContentPane(), JTextField.class).get(0);
		assertEquals("65543", Ui.text(value));
		for (String bad : Arrays.asList("x12", "-5")) {
			Ui.edt(() -> {
				value.setText(bad);
				return null;
			});
			Ui.click(edit, "msgBoxBtnOK");
			Ui.expectMessage("msgBoxEditNumErr", "msgBoxBtnOK");
			assertTrue(edit.isShowing());
		}
		Ui.edt(() -> {
			value.setText("42");
			return null;
		});
		// An accepted 42 must dispose the dialog, and the totalizer must later show 42.
		Ui.answer("msgBoxBtnOK");
		Ui.waitFor("the new totalizer", () -> tot1.getText().equals("42"));
		assertFalse(edit.isDisplayable());
	}
}
