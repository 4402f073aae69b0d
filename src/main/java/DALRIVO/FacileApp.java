/*
 * Persists device settings held in the static Params fields to a properties file and keeps the UI
 * language in a 009.ini file under the application start-up path. It also drives a device over a
 * serial port with Modbus RTU. Request builders frame each message and append a CRC,
 * modbus_send_request writes it and collects the reply by polling, and modbus_check_valid_rsp
 * checks it before the read and write methods decode or return it. The port settings are held as
 * comName plus the indices comBaud, comParity and comStopBits, and modbusAddr selects the slave.
 * The calls must run in the order open, read or write, close, as checkConnected does.
 */
package DALRIVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Properties;
import java.util.prefs.Preferences;

import jssc.SerialPort;
import jssc.SerialPortEvent;
import jssc.SerialPortEventListener;
import jssc.SerialPortException;
import jssc.SerialPortList;

public class FacileApp {
	// nome app
	private String appName = "FACILE-APP-";
	// chiavi di memorizzazione
	private String iniKeyLang = "LANG";
	// modbus memory key
	private String iniKeymbBaud = "MBBaudrate";
	/**
	 * Keys F00 to F11 pair one-to-one with Params.FLedge[0..11] in saveCfg and loadCfg, so
	 * renaming a key stops older files from loading.
	 */
	private String iniKeyF00 = "F00";
	private String iniKeyF01 = "F01";
	private String iniKeyF02 = "F02";
	private String iniKeyF03 = "F03";
	// salvo soglia falling edge
	private String iniKeyF04 = "F04";
	private String iniKeyF05 = "F05";
	private String iniKeyF06 = "F06";
	private String iniKeyF07 = "F07";
	// salvo soglia falling edge
	private String iniKeyF08 = "F08";
	private String iniKeyF09 = "F09";
	private String iniKeyF10 = "F10";
	private String iniKeyF11 = "F11";
	// rising edge
	private String iniKeyR00 = "R00";
	private String iniKeyR01 = "R01";
	private String iniKeyR02 = "R02";
	private String iniKeyR03 = "R03";
	private String iniKeyR04 = "R04";
	private String iniKeyR05 = "R05";
	private String iniKeyR06 = "R06";
	private String iniKeyR07 = "R07";
	private String iniKeyR08 = "R08";
	private String iniKeyR09 = "R09";
	private String iniKeyR10 = "R10";
	private String iniKeyR11 = "R11";
	// salvo threshold per value
	private String iniKeyTh00 = "Tot00";
	private String iniKeyTh01 = "Tot01";
	private String iniKeyTh02 = "Tot02";
	private String iniKeyTh03 = "Tot03";
	private String iniKeyTh04 = "Tot04";
	private String iniKeyTh05 = "Tot05";
	private String iniKeyTh06 = "Tot06";
	private String iniKeyTh07 = "Tot07";
	private String iniKeyTh08 = "Tot08";
	private String iniKeyTh09 = "Tot09";
	private String iniKeyTh10 = "Tot10";
	private String iniKeyTh11 = "Tot11";
	// salvo filtro DIN
	private String iniKeyFreq00 = "Freq00";
	private String iniKeyFreq01 = "Freq01";
	private String iniKeyFreq02 = "Freq02";
	private String iniKeyFreq03 = "Freq03";
	private String iniKeyFreq04 = "Freq04";
	private String iniKeyFreq05 = "Freq05";
	private String iniKeyFreq06 = "Freq06";
	private String iniKeyFreq07 = "Freq07";
	private String iniKeyFreq08 = "Freq08";
	private String iniKeyFreq09 = "Freq09";
	private String iniKeyFreq10 = "Freq10";
	private String iniKeyFreq11 = "Freq11";
	// tot non volatile LOAD
	private String iniKeyNonVolatileTot = "ENABLE-NON-VOLATILE-TOT";
	// tot non volatile DOUT
	private String iniKeyNonVolatileDOUT = "ENABLE-NON-VOLATILE-DOUT";
	// stato iniziale DOUT
	// stato iniziale DOUT1
	private String iniKeyDout1InitStateClosed = "DOUT1INISTATECLOSED";
	// stato iniziale DOUT2
	private String iniKeyDout2InitStateClosed = "DOUT2INISTATECLOSED";
	// stato iniziale DOUT3
	private String iniKeyDout3InitStateClosed = "DOUT3INISTATECLOSED";
	// stato iniziale DOUT4
	private String iniKeyDout4InitStateClosed = "DOUT4INISTATECLOSED";
	// linguaggio correntemente selezionato
	public FacileLangEnum lang;
	// app globals param
	public FacileParam param = new FacileParam();
	// gestioni pagine
	// ultima pagina dell'applicazione che doveva essere visualizzata
	public PagesEnum ultimaPagina;
	// ultima pagina valida
	public boolean ultimaPaginaValida;
	// device on line/off line
	public boolean isOffline;

	// serial port name
	public String comName;
	// serial port handles
	public SerialPort coms;
	// serial port parameters
	public int comBaud;
	/**
	 * comBaud, comParity and comStopBits are indices into bauds, paritys and stopbits, not raw
	 * line settings. For example, comBaud 3 selects 9600. An index outside its array makes
	 * modbus_open fail through its catch and return false.
	 */
	public int comParity;
	public int comStopBits;
	// modbus indirizzo, timeout e delay di quiet interface
	public int modbusAddr;
	/**
	 * modbusTmo is in milliseconds and is reset to 1000 on every modbus_open, so a value set
	 * before opening is lost. modbus_send_request spends it in 50 ms steps while waiting for the
	 * first reply bytes.
	 */
	public int modbusTmo;
	public int qiDelay;
	// firmware letto dal device
	public int fw_read = -1;
	// opzioni bauds & parity & stop bits
	public int[] bauds = { 1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200 };
	/**
	 * Index order matters: 0 none, 1 odd, 2 even, as getParityString assumes; stopbits index 0
	 * means one stop bit, as getStopBitsString assumes.
	 */
	private int[] paritys = { SerialPort.PARITY_NONE, SerialPort.PARITY_ODD, SerialPort.PARITY_EVEN };
	private int[] stopbits = { SerialPort.STOPBITS_1, SerialPort.STOPBITS_2 };

	// salva configurazione su file
	public boolean saveCfg(String filename) {
		// Every value is written as a decimal string under its key, and the file is overwritten.
		// Any exception prints its message and makes the method return false.
		try {
			// create new Properties and set values
			Properties p = new Properties();
			p.setProperty(iniKeymbBaud, "" + Params.mbBaud);
			p.setProperty(iniKeyF00, String.valueOf(Params.FLedge[0]));
			p.setProperty(iniKeyF01, String.valueOf(Params.FLedge[1]));
			p.setProperty(iniKeyF02, String.valueOf(Params.FLedge[2]));
			p.setProperty(iniKeyF03, String.valueOf(Params.FLedge[3]));
			p.setProperty(iniKeyF04, String.valueOf(Params.FLedge[4]));
			p.setProperty(iniKeyF05, String.valueOf(Params.FLedge[5]));
			p.setProperty(iniKeyF06, String.valueOf(Params.FLedge[6]));
			p.setProperty(iniKeyF07, String.valueOf(Params.FLedge[7]));
			p.setProperty(iniKeyF08, String.valueOf(Params.FLedge[8]));
			p.setProperty(iniKeyF09, String.valueOf(Params.FLedge[9]));
			p.setProperty(iniKeyF10, String.valueOf(Params.FLedge[10]));
			p.setProperty(iniKeyF11, String.valueOf(Params.FLedge[11]));
			p.setProperty(iniKeyR00, String.valueOf(Params.RisingEdge[0]));
			p.setProperty(iniKeyR01, String.valueOf(Params.RisingEdge[1]));
			p.setProperty(iniKeyR02, String.valueOf(Params.RisingEdge[2]));
			p.setProperty(iniKeyR03, String.valueOf(Params.RisingEdge[3]));
			p.setProperty(iniKeyR04, String.valueOf(Params.RisingEdge[4]));
			p.setProperty(iniKeyR05, String.valueOf(Params.RisingEdge[5]));
			p.setProperty(iniKeyR06, String.valueOf(Params.RisingEdge[6]));
			p.setProperty(iniKeyR07, String.valueOf(Params.RisingEdge[7]));
			p.setProperty(iniKeyR08, String.valueOf(Params.RisingEdge[8]));
			p.setProperty(iniKeyR09, String.valueOf(Params.RisingEdge[9]));
			p.setProperty(iniKeyR10, String.valueOf(Params.RisingEdge[10]));
			p.setProperty(iniKeyR11, String.valueOf(Params.RisingEdge[11]));
			p.setProperty(iniKeyTh00, String.valueOf(Params.thresholdValue[0]));
			p.setProperty(iniKeyTh01, String.valueOf(Params.thresholdValue[1]));
			p.setProperty(iniKeyTh02, String.valueOf(Params.thresholdValue[2]));
			p.setProperty(iniKeyTh03, String.valueOf(Params.thresholdValue[3]));
			p.setProperty(iniKeyTh04, String.valueOf(Params.thresholdValue[4]));
			p.setProperty(iniKeyTh05, String.valueOf(Params.thresholdValue[5]));
			p.setProperty(iniKeyTh06, String.valueOf(Params.thresholdValue[6]));
			p.setProperty(iniKeyTh07, String.valueOf(Params.thresholdValue[7]));
			p.setProperty(iniKeyTh08, String.valueOf(Params.thresholdValue[8]));
			p.setProperty(iniKeyTh09, String.valueOf(Params.thresholdValue[9]));
			p.setProperty(iniKeyTh10, String.valueOf(Params.thresholdValue[10]));
			p.setProperty(iniKeyTh11, String.valueOf(Params.thresholdValue[11]));
			p.setProperty(iniKeyFreq00, String.valueOf(Params.filterValue[0]));
			p.setProperty(iniKeyFreq01, String.valueOf(Params.filterValue[1]));
			p.setProperty(iniKeyFreq02, String.valueOf(Params.filterValue[2]));
			p.setProperty(iniKeyFreq03, String.valueOf(Params.filterValue[3]));
			p.setProperty(iniKeyFreq04, String.valueOf(Params.filterValue[4]));
			p.setProperty(iniKeyFreq05, String.valueOf(Params.filterValue[5]));
			p.setProperty(iniKeyFreq06, String.valueOf(Params.filterValue[6]));
			p.setProperty(iniKeyFreq07, String.valueOf(Params.filterValue[7]));
			p.setProperty(iniKeyFreq08, String.valueOf(Params.filterValue[8]));
			p.setProperty(iniKeyFreq09, String.valueOf(Params.filterValue[9]));
			p.setProperty(iniKeyFreq10, String.valueOf(Params.filterValue[10]));
			p.setProperty(iniKeyFreq11, String.valueOf(Params.filterValue[11]));
			p.setProperty(iniKeyNonVolatileTot, String.valueOf(Params.nonVolatileTot));
			p.setProperty(iniKeyNonVolatileDOUT, String.valueOf(Params.nonVolatileDout));
			p.setProperty(iniKeyDout1InitStateClosed, String.valueOf(Params.doutInitState[0]));
			p.setProperty(iniKeyDout2InitStateClosed, String.valueOf(Params.doutInitState[1]));
			p.setProperty(iniKeyDout3InitStateClosed, String.valueOf(Params.doutInitState[2]));
			p.setProperty(iniKeyDout4InitStateClosed, String.valueOf(Params.doutInitState[3]));

			// write file
			try (FileOutputStream out = new FileOutputStream(filename)) {
				// Properties.store writes escaped key=value lines plus a comment header, which
				// Properties.load in loadCfg reads back.
				p.store(out, "");
			}
		} catch (Exception ex) {
			System.out.println(ex.getMessage().toString());
			return false;
		}

		return true;
	}

	// carica configurazione da file
	public boolean loadCfg(String filename) {
		// Each key is parsed in turn. A missing key gives null, and a non-numeric value also makes
		// the parse throw. Both are caught and return false, but the Params fields already
		// assigned before the failing key keep their new values.
		try {
			Properties p = new Properties();
			try (FileInputStream in = new FileInputStream(filename)) {
				p.load(in);
			}
			Params.mbBaud = Integer.valueOf(p.getProperty(iniKeymbBaud));
			Params.FLedge[0] = Integer.valueOf(p.getProperty(iniKeyF00));
			Params.FLedge[1] = Integer.valueOf(p.getProperty(iniKeyF01));
			Params.FLedge[2] = Integer.valueOf(p.getProperty(iniKeyF02));
			Params.FLedge[3] = Integer.valueOf(p.getProperty(iniKeyF03));
			Params.FLedge[4] = Integer.valueOf(p.getProperty(iniKeyF04));
			Params.FLedge[5] = Integer.valueOf(p.getProperty(iniKeyF05));
			Params.FLedge[6] = Integer.valueOf(p.getProperty(iniKeyF06));
			Params.FLedge[7] = Integer.valueOf(p.getProperty(iniKeyF07));
			Params.FLedge[8] = Integer.valueOf(p.getProperty(iniKeyF08));
			Params.FLedge[9] = Integer.valueOf(p.getProperty(iniKeyF09));
			Params.FLedge[10] = Integer.valueOf(p.getProperty(iniKeyF10));
			Params.FLedge[11] = Integer.valueOf(p.getProperty(iniKeyF11));
			Params.RisingEdge[0] = Integer.valueOf(p.getProperty(iniKeyR00));
			Params.RisingEdge[1] = Integer.valueOf(p.getProperty(iniKeyR01));
			Params.RisingEdge[2] = Integer.valueOf(p.getProperty(iniKeyR02));
			Params.RisingEdge[3] = Integer.valueOf(p.getProperty(iniKeyR03));
			Params.RisingEdge[4] = Integer.valueOf(p.getProperty(iniKeyR04));
			Params.RisingEdge[5] = Integer.valueOf(p.getProperty(iniKeyR05));
			Params.RisingEdge[6] = Integer.valueOf(p.getProperty(iniKeyR06));
			Params.RisingEdge[7] = Integer.valueOf(p.getProperty(iniKeyR07));
			Params.RisingEdge[8] = Integer.valueOf(p.getProperty(iniKeyR08));
			Params.RisingEdge[9] = Integer.valueOf(p.getProperty(iniKeyR09));
			Params.RisingEdge[10] = Integer.valueOf(p.getProperty(iniKeyR10));
			Params.RisingEdge[11] = Integer.valueOf(p.getProperty(iniKeyR11));
			// Thresholds are parsed as long, so values beyond the int range load correctly.
			Params.thresholdValue[0] = Long.valueOf(p.getProperty(iniKeyTh00));
			Params.thresholdValue[1] = Long.valueOf(p.getProperty(iniKeyTh01));
			Params.thresholdValue[2] = Long.valueOf(p.getProperty(iniKeyTh02));
			Params.thresholdValue[3] = Long.valueOf(p.getProperty(iniKeyTh03));
			Params.thresholdValue[4] = Long.valueOf(p.getProperty(iniKeyTh04));
			Params.thresholdValue[5] = Long.valueOf(p.getProperty(iniKeyTh05));
			Params.thresholdValue[6] = Long.valueOf(p.getProperty(iniKeyTh06));
			Params.thresholdValue[7] = Long.valueOf(p.getProperty(iniKeyTh07));
			Params.thresholdValue[8] = Long.valueOf(p.getProperty(iniKeyTh08));
			Params.thresholdValue[9] = Long.valueOf(p.getProperty(iniKeyTh09));
			Params.thresholdValue[10] = Long.valueOf(p.getProperty(iniKeyTh10));
			Params.thresholdValue[11] = Long.valueOf(p.getProperty(iniKeyTh11));
			Params.filterValue[0] = Integer.valueOf(p.getProperty(iniKeyFreq00));
			Params.filterValue[1] = Integer.valueOf(p.getProperty(iniKeyFreq01));
			Params.filterValue[2] = Integer.valueOf(p.getProperty(iniKeyFreq02));
			Params.filterValue[3] = Integer.valueOf(p.getProperty(iniKeyFreq03));
			Params.filterValue[4] = Integer.valueOf(p.getProperty(iniKeyFreq04));
			Params.filterValue[5] = Integer.valueOf(p.getProperty(iniKeyFreq05));
			Params.filterValue[6] = Integer.valueOf(p.getProperty(iniKeyFreq06));
			Params.filterValue[7] = Integer.valueOf(p.getProperty(iniKeyFreq07));
			Params.filterValue[8] = Integer.valueOf(p.getProperty(iniKeyFreq08));
			Params.filterValue[9] = Integer.valueOf(p.getProperty(iniKeyFreq09));
			Params.filterValue[10] = Integer.valueOf(p.getProperty(iniKeyFreq10));
			Params.filterValue[11] = Integer.valueOf(p.getProperty(iniKeyFreq11));
			Params.nonVolatileTot = Integer.valueOf(p.getProperty(iniKeyNonVolatileTot));
			Params.nonVolatileDout = Integer.valueOf(p.getProperty(iniKeyNonVolatileDOUT));
			Params.doutInitState[0] = Integer.valueOf(p.getProperty(iniKeyDout1InitStateClosed));
			Params.doutInitState[1] = Integer.valueOf(p.getProperty(iniKeyDout2InitStateClosed));
			Params.doutInitState[2] = Integer.valueOf(p.getProperty(iniKeyDout3InitStateClosed));
			Params.doutInitState[3] = Integer.valueOf(p.getProperty(iniKeyDout4InitStateClosed));
		} catch (Exception ex) {
			System.out.println(ex.getLocalizedMessage());
			return false;
		}

		return true;
	}

	/**
	 * Does no setup, so lang stays null until loadAppIni runs.
	 */
	public FacileApp() {
	}

	// carica lingua app dal file 009.ini
	public void loadAppIni() {
		Preferences.userRoot();
		String startUpPath = FacileParam.getApplicationStartUpPath();

		File file = new File(startUpPath, "009.ini");
		String content = "";
		// The default is set before reading, so lang is English whatever the file holds; the file
		// text only goes to FacileParam.setLanguage.
		lang = FacileLangEnum.FacileLangEN;

		try {
			FileReader reader = new FileReader(file);
			// The buffer is sized from the file length in bytes and filled by a single read call;
			// a missing or unreadable file throws and is silently ignored.
			char[] chars = new char[(int) file.length()];
			reader.read(chars);
			content = new String(chars);
			reader.close();
			FacileParam.setLanguage(content);

		} catch (Exception e) {

		}

		// Writes the language back straight away, which creates 009.ini on first start.
		saveAppIni();
	}

	// salva la lingua app nel file .ini
	public void saveAppIni() {
		// Overwrites 009.ini with FacileParam.selectedLang and substitutes "EN" when it is null;
		// write errors are ignored.
		String startUpPath = FacileParam.getApplicationStartUpPath();

		FileWriter writer;
		File file = null;
		file = new File(startUpPath, "009.ini");

		try {
			writer = new FileWriter(file);
			if (FacileParam.selectedLang == null)
				FacileParam.selectedLang = "EN";
			writer.write(FacileParam.selectedLang.toString());
			writer.close();
		} catch (Exception e) {

		}

	}

	// lista delle porte com su PC
	protected String[] facileGetCommPorts() {
		// get the available serial ports
		return SerialPortList.getPortNames();

	}

	// verifica presenza device
	public boolean checkConnected(String com) {
		// The port is opened with the current comBaud, comParity, comStopBits and modbusAddr, so
		// those must be set before calling.
		comName = com;
		isOffline = false;

		// open port
		if (this.modbus_open()) {
			// Reads registers 0 and 1: the machine ID and a combined hardware/firmware word.
			int[] rsp = modbus_read_holding_register(0, 2);
			// The port is closed on every path. Any valid reply counts as on line, even when the
			// ID is not 9.
			if (rsp != null) {
				// close port
				this.modbus_close();
				// verifica se il machine ID coincide con quello atteso
				if (rsp[0] == 9) {
					// salva machine firmware
					int _hw = rsp[1] / 256;
					// The high byte is the hardware version and the low byte the firmware, e.g.
					// word 632 gives hw 632/256 = 2 and fw 632%256 = 120.
					int _fw = rsp[1] % 256;
					System.out.println("HW ver.:" + _hw);
					System.out.println("FW ver.:" + _fw);

					// Splits the firmware byte into decimal digits, e.g. fw 120 gives 1, 2 and 0,
					// formatted as "FW: 1.2.0".
					int _firmwareVer1 = _fw / 100;
					int _firmwareVer2 = (_fw % 100) / 10;
					int _firmwareVer3 = (_fw % 100) % 10;
					Params.machineID = rsp[0];
					Params.appFirmware = String.format("FW: %d.%d.%d", _firmwareVer1, _firmwareVer2, _firmwareVer3);
					fw_read = _fw;
				} else
					fw_read = -1;

				// device on line
				return true;
			} else {
				// close port
				this.modbus_close();

				return false;
			}
		} else {
			// close port
			this.modbus_close();

			return false;
		}

	}

	// stringa indicante stop bits correnti in porta
	public String getStopBitsString() {
		// Index 0 shows "1" and any other index "2", matching the order of the stopbits array.
		if (comStopBits == 0)
			return "1";
		else
			return "2";

	}

	// calcola CRC modbus
	private byte[] CRC_16(byte[] pbytModbus) {
		// Computes the Modbus CRC-16 with initial value 0xFFFF and reflected polynomial 0xA001,
		// returned low byte first. For example, frame 01 03 00 00 00 01 gives CRC bytes 84 0A.
		byte[] crc = new byte[2];
		int intI;
		int intJ;
		int intLength;
		boolean blnBit;
		int lngCRC;
		int lngGenerator;
		byte temp;

		lngCRC = 0xFFFF;
		lngGenerator = 0xA001;

		// The last two bytes are excluded because they are the CRC slots, so callers always pass
		// the whole frame, CRC included.
		intLength = pbytModbus.length - 2;

		for (intI = 0; intI < intLength; intI++) {
			temp = pbytModbus[intI];
			// Masking with 0xFF stops negative Java bytes from sign-extending into the upper CRC
			// bits.
			lngCRC = lngCRC ^ (temp & 0xFF);
			for (intJ = 0; intJ < 8; intJ++) {
				if ((lngCRC & 1) != 0)
					blnBit = true;
				else
					blnBit = false;
				// The unsigned shift, together with XORs of at most 16 bits, keeps lngCRC within
				// 0..0xFFFF.
				lngCRC = lngCRC >>> 1;
				if (blnBit) {
					lngCRC = lngCRC ^ lngGenerator;
				}
			}
		}

		crc[0] = (byte) (lngCRC & 0xFF);
		crc[1] = (byte) (lngCRC >>> 8);

		return crc;
	}

	// aggiunge CRC modbus
	private void add_CRC_16(byte[] pbytModbus) {
		// The frame must already have two spare bytes at its end; they are overwritten with the
		// CRC, low byte first.
		int intLength = pbytModbus.length - 2;
		byte[] crc = CRC_16(pbytModbus);
		pbytModbus[intLength++] = crc[0];
		pbytModbus[intLength] = crc[1];
	}

	// verifica CRC modbus
	private boolean Check_CRC(byte[] pbytModbus) {
		// Recomputes over all bytes but the last two and compares both bytes; callers ensure the
		// frame is long enough before calling.
		byte[] crc = CRC_16(pbytModbus);

		if (crc[0] == pbytModbus[pbytModbus.length - 2] && crc[1] == pbytModbus[pbytModbus.length - 1])
			return true;
		else
			return false;
	}

	// conversione intero maggiore di 127 a byte
	private byte intToByte(int v) {
		byte b;
		if (v > 127) {
			b = (byte) (v); // definisco il byte contenente informazione di
							// segno
			b = (byte) (b + 256); // sommo il segno al modulo
		} else
			b = (byte) v;

		return b;
	}

	// costruisce messaggio modbus
	private byte[] Read_Holding_Registers(int addr, int startRegister, int nRegister) {
		// Builds an 8-byte function 3 frame: address, 3, start register high and low, count high
		// fixed at 0, count low, and CRC. Only the low byte of nRegister is sent, e.g. address 1,
		// start 0, count 2 gives 01 03 00 00 00 02 plus CRC.
		byte[] bytMessaggio;

		bytMessaggio = new byte[8];
		bytMessaggio[0] = (byte) (addr & 0xFF);
		bytMessaggio[1] = 3;
		bytMessaggio[2] = (byte) (startRegister >> 8 & 0xFF);
		bytMessaggio[3] = (byte) (startRegister & 0xFF);
		bytMessaggio[4] = 0;
		bytMessaggio[5] = (byte) (nRegister);
		add_CRC_16(bytMessaggio);

		return bytMessaggio;
	}

	/**
	 * Builds an 8-byte function 6 frame, and only the low 16 bits of Value are sent. A Modbus
	 * slave echoes this frame on success.
	 */
	private byte[] Write_Single_Register(int addr, int Register, long Value) {
		byte[] bytMessaggio;

		bytMessaggio = new byte[8];
		bytMessaggio[0] = (byte) (addr & 0xFF); // ID
		bytMessaggio[1] = 6; // Function code
		bytMessaggio[2] = (byte) (Register >> 8 & 0xFF); // Reg address Hi
		bytMessaggio[3] = (byte) (Register & 0xFF); // Reg address Lo
		bytMessaggio[4] = (byte) (Value >> 8 & 0xFF); // Data Hi
		bytMessaggio[5] = (byte) (Value & 0xFF); // Data Lo

		add_CRC_16(bytMessaggio);

		return bytMessaggio;
	}

	// costruisce messaggio modbus
	private byte[] Write_Multiple_Register(int addr, int startRegister, long[] values) {
		byte[] bytMessaggio;

		// The length is 7 header bytes plus 2 per value plus 2 CRC bytes, e.g. two values give 13
		// bytes with byte count 4. The byte count field holds at most 255, so more than 127 values
		// make it wrap.
		bytMessaggio = new byte[9 + values.length * 2];
		bytMessaggio[0] = (byte) (addr & 0xFF);
		bytMessaggio[1] = 16;
		bytMessaggio[2] = (byte) (startRegister >> 8 & 0xFF);
		bytMessaggio[3] = (byte) (startRegister & 0xFF);
		bytMessaggio[4] = (byte) (values.length >> 8 & 0xFF);
		bytMessaggio[5] = (byte) (values.length & 0xFF);
		bytMessaggio[6] = (byte) (values.length * 2);

		for (int i = 0; i < values.length; i++) {
			// Each value is sent big-endian as its low 16 bits; higher bits are dropped.
			bytMessaggio[7 + i * 2] = (byte) (values[i] >> 8 & 0xFF);
			bytMessaggio[8 + i * 2] = (byte) (values[i] & 0xFF);

		}
		add_CRC_16(bytMessaggio);

		return bytMessaggio;
	}

	// apre porta e configura a partire dagli attuali setting
	public boolean modbus_open() {
		// An already open port is purged and closed first, so reopening with new settings does not
		// keep the old handle. The port is then recreated from comName with 8 data bits and no
		// flow control, and modbusTmo is reset.
		try {
			// check if already open
			if (coms != null && coms.isOpened()) {
				// cleanup
				coms.purgePort(SerialPort.PURGE_TXABORT);
				coms.purgePort(SerialPort.PURGE_RXABORT);
				// close port
				coms.closePort();
			}

			// create port
			coms = new SerialPort(comName);

			// open port
			coms.openPort();

			// set params
			coms.setParams(bauds[comBaud], SerialPort.DATABITS_8, stopbits[comStopBits], paritys[comParity]);

			// set flow control
			coms.setFlowControlMode(SerialPort.FLOWCONTROL_NONE);
			// set modbus default timeout
			this.modbus_setTimeout();

			return true;

		} catch (Exception e) {
			// open error
			System.out.println("MODBUS-PORT error: " + e.getMessage());
			// close port
			this.modbus_close();
			// close port
			try {
				// Closes again after modbus_close, which swallows its own errors; a port that
				// never opened makes this throw, and the exception is printed.
				coms.closePort();
			} catch (SerialPortException e1) {
				e1.printStackTrace();
			}
			// stack trace
			e.printStackTrace();

			return false;
		}
	}

	// chiude porta aperta
	public void modbus_close() {
		// Every exception is swallowed, including a null coms or a port that is not open, so
		// callers can close after a failed open without checks.
		try {
			// cleanup
			coms.purgePort(SerialPort.PURGE_TXABORT);
			coms.purgePort(SerialPort.PURGE_RXABORT);
			// close port
			coms.closePort();

		} catch (Exception e) {
			// close error
		}
	}

	// invio richiesta x modbus
	private byte[] modbus_send_request(byte[] req, int tmo) {
		// Writes the request and then polls every 50 ms. Data resets the wait counter and is
		// appended, and the first empty poll after some data ends the reply. With no data at all,
		// polling stops once tmo ms have passed, e.g. 20 empty polls for 1000. A reply that pauses
		// longer than one poll can therefore be cut short.
		byte[] rsp = new byte[1024];
		byte[] rsp2 = new byte[1024];

		try {
			// send request
			coms.writeBytes(req);

			// wait for data arrival
			boolean nonarrivato = true;
			int tmocnt = 0;
			int len = 0;
			while (nonarrivato) {
				// wait delay
				Thread.sleep(50);
				// read data pending
				rsp2 = coms.readBytes();
				int len2 = 0;
				if (rsp2 != null)
					len2 = rsp2.length;
				// accumula
				if (len2 > 0) {
					tmocnt = 0;
					// Bytes past 1024 are dropped but len still counts them, so the copy below
					// then throws and the method returns null.
					for (int i = 0, j = len; i < len2; i++, j++) {
						if (j < 1024)
							rsp[j] = rsp2[i];
					}
					len += len2;
				} else {
					if (len > 0)
						nonarrivato = false;
					else {
						tmocnt += 50;
						if (tmocnt >= tmo)
							nonarrivato = false;
					}

				}
			}

			byte[] rspf = null;
			if (len > 0) {
				rspf = new byte[len];
				for (int i = 0; i < len; i++) {
					rspf[i] = rsp[i];
				}
			}

			// Returns null when nothing arrived before the timeout, and also on any exception.
			return rspf;

		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

	}

	// verifica risposta valida
	private boolean modbus_check_valid_rsp(byte[] rsp, int addr) {
		int len = rsp.length;
		// Five bytes is the shortest Modbus RTU reply. The slave address, the CRC and the
		// exception bit of the function code are checked here.
		if (len > 4 && rsp[0] == (byte) addr && (rsp[1] & 0x80) == 0 && Check_CRC(rsp))
			return true;
		else
			return false;
	}

	// lettura modbus holding register
	public int[] modbus_read_holding_register(int startReg, int nRegs) {
		// A function 3 reply is address, function, byte count, 2n data bytes and CRC, hence the
		// minimum length of 5 + 2n. Register i sits big-endian at bytes 3+2i and 4+2i and comes
		// out unsigned in 0..65535, e.g. bytes 00 09 give 9.
		byte[] rsp = null;
		int[] rhr_rsp = null;
		byte[] req = Read_Holding_Registers(modbusAddr, startReg, nRegs);
		rsp = modbus_send_request(req, modbusTmo);
		if (rsp != null && modbus_check_valid_rsp(rsp, modbusAddr) && rsp.length >= 5 + 2 * nRegs) {
			rhr_rsp = new int[nRegs];
			for (int i = 0; i < nRegs; i++) {
				rhr_rsp[i] = (rsp[3 + 2 * i] & 0xFF) * 256 + (rsp[4 + 2 * i] & 0xFF);
			}
			return rhr_rsp;
		} else
			return null;
	}

	// lettura modbus holding register: restituisce il secondo registro
	public int modbus_read_holding_register_single_value(int startReg, int nRegs) {
		// Returns the register at index 1, so nRegs must be at least 2 for the length check to
		// cover it. -1 signals failure, a value no 16-bit register can take.
		byte[] rsp = null;
		int rhr_rsp = -1;
		byte[] req = Read_Holding_Registers(modbusAddr, startReg, nRegs);
		rsp = modbus_send_request(req, modbusTmo);
		if (rsp != null && modbus_check_valid_rsp(rsp, modbusAddr) && rsp.length >= 5 + 2 * nRegs) {
			rhr_rsp = (rsp[3 + 2 * 1] & 0xFF) * 256 + (rsp[4 + 2 * 1] & 0xFF);
			return rhr_rsp;
		} else
			return -1;

	}

	// lettura modbus holding register con harmoniche
	public long[] modbus_read_holding_register_with_harmonics(int startReg, int nRegs) {
		// Same decoding as modbus_read_holding_register but into longs; 256L keeps the arithmetic
		// in long.
		byte[] rsp = null;
		long[] rhr_rsp = null;
		byte[] req = Read_Holding_Registers(modbusAddr, startReg, nRegs);
		rsp = modbus_send_request(req, modbusTmo);
		if (rsp != null && modbus_check_valid_rsp(rsp, modbusAddr) && rsp.length >= 5 + 2 * nRegs) {
			rhr_rsp = new long[nRegs];
			for (int i = 0; i < nRegs; i++) {
				rhr_rsp[i] = (rsp[3 + 2 * i] & 0xFF) * 256L + (rsp[4 + 2 * i] & 0xFF);
			}
			return rhr_rsp;
		} else
			return null;

	}

	// scrittura modbus singolo holding register
	public byte[] modbus_write_single_register(int startReg, long value) {
		// Returns the raw reply once address, exception bit and CRC check out; the echoed register
		// and value are not compared with the request.
		byte[] rsp = null;
		byte[] req = Write_Single_Register(modbusAddr, startReg, value);
		rsp = modbus_send_request(req, modbusTmo);
		if (rsp != null && modbus_check_valid_rsp(rsp, modbusAddr)) {
			return rsp;
		} else
			return null;
	}

	// scrittura modbus multipli holding register
	public byte[] modbus_write_multiple_register(int startReg, long[] values) {
		// As with the single write, only address, exception bit and CRC are checked before the
		// reply is returned.
		byte[] rsp = null;
		byte[] req = Write_Multiple_Register(modbusAddr, startReg, values);
		rsp = modbus_send_request(req, modbusTmo);
		if (rsp != null && modbus_check_valid_rsp(rsp, modbusAddr)) {
			return rsp;
		} else
			return null;

	}

	// utility conversioni
	public void float_to_modbus_msw(int[] buf, int pos, float f) {
		// Splits the IEEE 754 bits high word first, e.g. 1.0f = 0x3F800000 gives buf[pos] 0x3F80
		// and buf[pos+1] 0.
		int bits = Float.floatToIntBits(f);
		buf[pos] = (bits & 0xffff0000) >>> 16;
		buf[pos + 1] = (bits & 0xffff);
	}

	/**
	 * Same split with the word order swapped: the low word goes to buf[pos].
	 */
	public void float_to_modbus_lsw(int[] buf, int pos, float f) {
		int bits = Float.floatToIntBits(f);
		buf[pos + 1] = (bits & 0xffff0000) >>> 16;
		buf[pos] = (bits & 0xffff);
	}

	/**
	 * Reverses float_to_modbus_msw; both words must be in 0..65535, or the addition carries into
	 * the high half.
	 */
	public float modbus_msw_to_float(int[] buf, int pos) {
		int bits = (buf[pos] << 16);
		bits += buf[pos + 1];
		return Float.intBitsToFloat(bits);
	}

	/**
	 * Reverses float_to_modbus_lsw, reading the high word from buf[pos + 1].
	 */
	public float modbus_lsw_to_float(int[] buf, int pos) {
		int bits = (buf[pos + 1] << 16);
		bits += buf[pos];
		return Float.intBitsToFloat(bits);
	}

	/**
	 * Reads a 16-bit register as two's complement, e.g. 65535 gives -1 and 32768 gives -32768.
	 */
	public int uint16_to_sint16(int u) {
		int s;
		if (u > 32767)
			s = u - 65536;
		else
			s = u;
		return s;
	}

	/**
	 * Inverse of uint16_to_sint16, e.g. -1 gives 65535; values at or above zero pass through.
	 */
	public int sint16_to_uint16(int s) {
		int u;
		if (s < 0)
			u = s + 65536;
		else
			u = s;
		return u;
	}

	public int float_to_int(float f) {
		int n;

		// Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2, and NaN gives 0.
		n = Math.round(f);
		return n;
	}

	/**
	 * Returns the low word first, then v shifted right by 16 and not masked, e.g. 70000 = 0x11170
	 * gives [4464, 1]. Write_Multiple_Register sends only the low 16 bits of each entry.
	 */
	public long[] long_to_16bit_reg(long v) {
		long[] values = null;

		values = new long[2];
		values[0] = (v & 0xFFFF);
		values[1] = (v >> 16);
		return values;
	}

	/**
	 * Both entries hold the low 32 bits of v, read as an unsigned value.
	 */
	public long[] long_to_unsignedlong(long v) {
		long[] values = null;

		values = new long[2];
		values[0] = (v & 0xffffffffL);
		values[1] = (v & 0xffffffffL);
		return values;
	}

	/**
	 * buf[pos] is the low word and buf[pos + 1] the high word, and the mask keeps the result
	 * unsigned 32-bit, e.g. [4464, 1] gives 70000.
	 */
	public long modbus_lsw_to_long(int[] buf, int pos) {
		long retVal = (buf[pos] | ((long) buf[pos + 1] << 16));
		long ret = retVal & 0xffffffffL;
		return ret;
	}

	// imposta parametri x timeout modbus
	private void modbus_setTimeout() {

		// A fixed 1000 ms, applied on every modbus_open.
		modbusTmo = 1000;

	}

	// stringa indicante baud rate corrente in porta
	public String getBaudString() {
		// Formats the rate that comBaud selects, e.g. index 3 gives "9600"; an index out of range
		// throws.
		String s = String.format("%d", bauds[comBaud]);
		return s;
	}

	// stringa indicante parity corrente in porta
	public String getParityString() {
		// 0 gives no parity and 1 odd, and any other index is shown as even, matching the order of
		// paritys.
		if (comParity == 0)
			return "NO PARITY";
		else if (comParity == 1)
			return "ODD PARITY";
		else
			return "EVEN PARITY";
	}

	// stringa indicante modbus quiet interface delay
	public String getDelayString() {
		// Formats qiDelay as a plain decimal number.
		String s = String.format("%d", this.qiDelay);

		return s;
	}

	// serial port event listener
	static class SerialPortReader implements SerialPortEventListener {

		/**
		 * Logs line events to standard output; it has effect only once registered on a port with
		 * addEventListener.
		 */
		@Override
		public void serialEvent(SerialPortEvent event) {
			// For RXCHAR events, jssc puts the count of bytes waiting in the input buffer into the
			// event value, so that count is what gets printed.
			if (event.isRXCHAR()) {

				String s = "";

				s = String.format("%d", event.getEventValue());
				System.out.println(s);
			} else if (event.isCTS()) {
				// For CTS and DSR events, jssc reports 1 when the line is on and 0 when it is off.
				if (event.getEventValue() == 1) {
					System.out.println("CTS - ON");
				} else {
					System.out.println("CTS - OFF");
				}
			} else if (event.isDSR()) {
				if (event.getEventValue() == 1) {
					System.out.println("DSR - ON");
				} else {
					System.out.println("DSR - OFF");
				}
			}
		}
	}

}
