package DALRIVO;

//pagina tipo di connessione: offline o USB
public class ConnectionTypeWnd extends FacilePage {

	public ConnectionTypeWnd() {
		addLabel("lblConnType", 40, 18);
		addButton("btnOffline", EventsEnum.FacileEvOffline, 150);
		addButton("btnUSB", EventsEnum.FacileEvUSB, 260);
	}
}
