package DALRIVO;

//eventi generati dai bottoni delle pagine
public enum EventsEnum {
	FacileEvCfg, FacileEvOffline, FacileEvUSB, StartConnManually, UpdateCommPorts, FacileEvTest,
	FacileEvCfgDefault, FacileEvLoadDev, FacileEvSendDev, FacileEvSaveFile, FacileEvLoadFile,
	FacileEvGoCfgStart
}
