package DALRIVO;

import java.awt.Font;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

//pagina selezione porta COM e connessione
public class CommPortSelection extends FacilePage {
	private JComboBox cbPorts;

	public CommPortSelection() {
		addLabel("lblCommPort", 40, 18);

		cbPorts = new JComboBox();
		cbPorts.setFont(new Font("Tahoma", Font.PLAIN, 16));
		cbPorts.setBounds(237, 110, 300, 30);
		add(cbPorts);

		addButton("btnRefresh", EventsEnum.UpdateCommPorts, 200);
		addButton("btnConnect", EventsEnum.StartConnManually, 300);
	}

	// ricarica la lista delle porte
	public void setSerialPorts(String[] ports) {
		cbPorts.setModel(new DefaultComboBoxModel(ports));
	}

	// porta selezionata, null se nessuna
	public String getSelectedComPort() {
		return (String) cbPorts.getSelectedItem();
	}
}
