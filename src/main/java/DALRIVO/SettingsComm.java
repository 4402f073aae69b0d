/*
 * Builds a page of four labelled rows: three combo boxes and a spinner for the Modbus address.
 * Each widget has a listener that copies its selected index or value into the matching static
 * Params field. The combo indexes are therefore the codes Params stores, so each list's order must
 * match the code order. The constructor attaches all listeners first and calls initSettings last,
 * so the page opens on the values Params holds at that moment.
 */
package DALRIVO;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

/**
 * Communication settings: baud rate, parity, stop bits and Modbus address. As in Settings, every
 * widget writes Params as soon as it changes and initSettings copies Params into the widgets.
 */
public class SettingsComm extends FacilePage {
	private JComboBox cbBaud;
	private JComboBox cbParity;
	private JComboBox cbStopbit;
	private JSpinner spAddr;

	public SettingsComm() {
		addLabel("lblSettingsComm", 30, 18);

		// voci nello stesso ordine di FacileApp.bauds
		cbBaud = addCombo("lblBaud", 100, new String[] { "1200", "2400", "4800", "9600", "19200", "38400", "57600", "115200" });
		// Stores the index, not the rate: for example, index 3 is "9600", which is the factory
		// mbBaud of 3.
		cbBaud.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Params.mbBaud = cbBaud.getSelectedIndex();
			}
		});

		// Order fixes the stored parity code: index 0 is none, 1 is odd and 2 is even, as Params
		// documents.
		cbParity = addCombo("lblParity", 160, new String[] { FacileParam.loadLanguage("parityNone"), FacileParam.loadLanguage("parityOdd"), FacileParam.loadLanguage("parityEven") });
		cbParity.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Params.mbParity = cbParity.getSelectedIndex();
			}
		});

		// Index 0 means one stop bit and index 1 two, so the index is stored as mbStopbit
		// unchanged.
		cbStopbit = addCombo("lblStopbit", 220, new String[] { "1", "2" });
		cbStopbit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Params.mbStopbit = cbStopbit.getSelectedIndex();
			}
		});

		addRowLabel("lblAddr", 280);
		// Limits the address to 1..247 in steps of 1; the start value 1 matches the factory
		// mbAddr.
		spAddr = new JSpinner(new SpinnerNumberModel(1, 1, 247, 1));
		// Digs out the editor's text field so each valid keystroke is committed at once and fires
		// the change listener; without this a typed address reaches Params only on Enter or focus
		// loss. The casts assume the spinner's default number editor.
		JComponent comp = spAddr.getEditor();
		JFormattedTextField field = (JFormattedTextField) comp.getComponent(0);
		DefaultFormatter formatter = (DefaultFormatter) field.getFormatter();
		formatter.setCommitsOnValidEdit(true);
		spAddr.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// The model holds Integer values, so the cast unboxes straight into the int field.
				Params.mbAddr = (Integer) spAddr.getValue();
			}
		});
		spAddr.setFont(new Font("Tahoma", Font.PLAIN, 14));
		spAddr.setBounds(400, 280, 200, 30);
		add(spAddr);

		// Runs after every listener exists, so the widgets show Params as it stands when the page
		// is built.
		initSettings();
	}

	// copia Params nei widget
	public void initSettings() {
		// Each index must be inside its list (0..7, 0..2, 0..1); an index outside it makes
		// setSelectedIndex throw IllegalArgumentException.
		cbBaud.setSelectedIndex(Params.mbBaud);
		cbParity.setSelectedIndex(Params.mbParity);
		cbStopbit.setSelectedIndex(Params.mbStopbit);
		spAddr.setValue(Params.mbAddr);
	}

	private void addRowLabel(String key, int y) {
		JLabel lbl = new JLabel(FacileParam.loadLanguage(key));
		lbl.setFont(new Font("Tahoma", Font.BOLD, 14));
		lbl.setBounds(180, y, 200, 30);
		add(lbl);
	}

	/**
	 * Puts the label at x 180 and the combo at x 400 on the same y, so every row lines up; returns
	 * the combo so the caller can attach its listener.
	 */
	private JComboBox addCombo(String key, int y, String[] items) {
		addRowLabel(key, y);
		JComboBox cb = new JComboBox(items);
		cb.setFont(new Font("Tahoma", Font.PLAIN, 14));
		cb.setBounds(400, y, 200, 30);
		add(cb);
		return cb;
	}
}
