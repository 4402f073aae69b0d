package DALRIVO;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;

/**
 * Base of the modal dialogs: OK disposes the dialog when accept takes the entry, Cancel or the
 * close box dispose it without; isOk tells afterwards which one did.
 */
public abstract class FacileDialog extends JDialog {
	private boolean ok = false;

	public FacileDialog(String title) {
		setModal(true);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle(title);
		setResizable(false);
		setSize(320, 190);
		getContentPane().setLayout(null);

		JButton btnOk = new JButton(FacileParam.loadLanguage("msgBoxBtnOK"));
		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (accept()) {
					ok = true;
					dispose();
				}
			}
		});
		btnOk.setBounds(50, 110, 100, 30);
		getContentPane().add(btnOk);
		getRootPane().setDefaultButton(btnOk);

		JButton btnCancel = new JButton(FacileParam.loadLanguage("msgBoxBtnCancel"));
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		btnCancel.setBounds(170, 110, 100, 30);
		getContentPane().add(btnCancel);
	}

	// chiamato da OK: true se l'input e' valido e il dialogo si puo' chiudere
	protected abstract boolean accept();

	public boolean isOk() {
		return ok;
	}

	// posiziona il dialogo al centro del rettangolo (la finestra principale)
	public void showCentered(Rectangle r) {
		setLocation(r.x + (r.width - getWidth()) / 2, r.y + (r.height - getHeight()) / 2);
	}
}
