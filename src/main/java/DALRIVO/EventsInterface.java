package DALRIVO;

//interfaccia di gestione eventi delle pagine: WinEn la implementa
public interface EventsInterface {
	void executeEvent(EventsEnum ev);
}
