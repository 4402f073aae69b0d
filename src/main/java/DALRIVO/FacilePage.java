package DALRIVO;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

/**
 * Base of the wizard pages: a 774x485 panel with null layout, like Settings. Its buttons pass
 * their event to the handler given by setEventHandler.
 */
public class FacilePage extends JPanel {
	private EventsInterface ev_handler;

	public FacilePage() {
		setBounds(new Rectangle(0, 0, 774, 485));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);
	}

	//assegna l'interfaccia di gestione eventi
	public void setEventHandler(EventsInterface evh) {
		this.ev_handler = evh;
	}

	// bottone centrato all'altezza y che invia l'evento ev
	protected JButton addButton(String key, final EventsEnum ev, int y) {
		JButton btn = new JButton(FacileParam.loadLanguage(key));
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ev_handler.executeEvent(ev);
			}
		});
		btn.setFont(new Font("Tahoma", Font.BOLD, 16));
		btn.setBounds(237, y, 300, 58);
		add(btn);
		return btn;
	}

	// testo centrato all'altezza y
	protected void addLabel(String key, int y, int size) {
		JLabel lbl = new JLabel(FacileParam.loadLanguage(key));
		lbl.setHorizontalAlignment(SwingConstants.CENTER);
		lbl.setFont(new Font("Tahoma", Font.BOLD, size));
		lbl.setBounds(0, y, 774, 40);
		add(lbl);
	}
}
