/*
 * Enumerates the nine pages of the wizard, one constant each.
 */
package DALRIVO;

//pagine del wizard
public enum PagesEnum {
	Intro, ConnectionTypeWnd, ConnectionMode, CommPortSelection, LoadTest, SettingsComm, Settings,
	MeasurementWnd, MenuSaveSend
}
