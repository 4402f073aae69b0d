package DALRIVO;

import java.awt.Font;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

//dialogo di modifica di un numero intero tra min e max (infinite: senza limite superiore)
public class EditNum extends FacileDialog {
	private JTextField txtValore;
	private long valore, min, max;
	private boolean infinite;

	public EditNum() {
		super(FacileParam.loadLanguage("EditNumTitle"));
		txtValore = new JTextField();
		txtValore.setHorizontalAlignment(SwingConstants.RIGHT);
		txtValore.setFont(new Font("Tahoma", Font.BOLD, 14));
		txtValore.setBounds(50, 40, 220, 30);
		getContentPane().add(txtValore);
	}

	public void setValore(long value, long min, long max, boolean infinite) {
		this.min = min;
		this.max = max;
		this.infinite = infinite;
		txtValore.setText(String.valueOf(value));
	}

	public long getValore() {
		return valore;
	}

	// OK accetta solo un numero intero nel range, altrimenti avvisa e il dialogo resta aperto
	protected boolean accept() {
		try {
			long v = Long.parseLong(txtValore.getText().trim());
			if (v >= min && (infinite || v <= max)) {
				valore = v;
				return true;
			}
		} catch (NumberFormatException e) {
		}
		JOptionPane.showMessageDialog(this, FacileParam.loadLanguage("msgBoxEditNumErr"), getTitle(), JOptionPane.ERROR_MESSAGE);
		return false;
	}
}
