package DALRIVO;

//lingue dell'applicazione: inglese e italiano
public enum FacileLangEnum {
	FacileLangEN, FacileLangIT
}
