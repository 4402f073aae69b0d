package DALRIVO;

import java.util.Arrays;

/**
 * Configuration of the device, shared by the pages, the configuration file and the device
 * reads and writes. The fields start at the factory defaults.
 */
public class Params {
	// linea di comunicazione: indice in FacileApp.bauds, parity 0 none 1 odd 2 even,
	// stop bit 0 uno 1 due, indirizzo modbus
	public static int mbBaud;
	public static int mbParity;
	public static int mbStopbit;
	public static int mbAddr;
	// ingressi Din1..Din12
	public static int[] FLedge = new int[12];
	public static int[] RisingEdge = new int[12];
	public static long[] thresholdValue = new long[12];
	// valore di una voce della lista filtri di Settings
	public static int[] filterValue = new int[12];
	public static int nonVolatileTot;
	public static int nonVolatileDout;
	// stato iniziale DOUT1..DOUT4
	public static int[] doutInitState = new int[4];
	// letti dal device alla connessione
	public static int machineID;
	public static String appFirmware = "";

	static {
		setFactoryDefault();
	}

	// default di fabbrica dei setting della pagina Settings: filtri a 10000 Hz (valore 0)
	public static void setSettingFactoryDefault() {
		Arrays.fill(FLedge, 0);
		Arrays.fill(RisingEdge, 0);
		Arrays.fill(thresholdValue, 0);
		Arrays.fill(filterValue, 0);
		nonVolatileTot = 0;
		nonVolatileDout = 0;
		Arrays.fill(doutInitState, 0);
	}

	// default di fabbrica completo: indirizzo 1, 9600 baud, no parity, un bit di stop
	public static void setFactoryDefault() {
		setSettingFactoryDefault();
		mbAddr = 1;
		mbBaud = 3;
		mbParity = 0;
		mbStopbit = 0;
	}
}
