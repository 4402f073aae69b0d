package DALRIVO;

//pagina modo di connessione: collegare il device via USB e premere Avanti
public class ConnectionMode extends FacilePage {

	public ConnectionMode() {
		addLabel("lblConnMode", 200, 18);
	}
}
