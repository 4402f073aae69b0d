/*
 * Builds a fixed-size Swing panel for configuring twelve digital inputs and four digital outputs,
 * and keeps the shared static fields of Params in step with it. Each input row pairs two
 * checkboxes, a threshold spinner and a filter combo, and each widget's listener writes its state
 * into one slot of a Params array as soon as it changes. Data flows the other way through
 * initSettings, which copies Params into every widget; it runs at the end of the constructor and
 * again after the factory-default button or defaultPage resets Params. The widget fields exist so
 * that initSettings can reach every control after construction.
 */
package DALRIVO;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

/**
 * Uses absolute positioning throughout: every child gets explicit bounds, and the four row panels
 * each hold three inputs in rows.
 */
public class Settings extends JPanel {
	FacileParam     fp          = null;
	private FacileParam fpp=null;
	private FacileParam fp1=null;
	private EventsInterface ev_handler;
	
	/**
	 * Each chFRn box maps to Params.FLedge[n], with n counting from zero. For example, chFR4 is
	 * the lower checkbox of the Din5 row.
	 */
	private JCheckBox chFR0;
	private JCheckBox chFR1;
	private JCheckBox chFR2;
	private JCheckBox chFR3;
	private JCheckBox chFR4;
	private JCheckBox chFR5;
	private JCheckBox chFR6;
	private JCheckBox chFR7;
	private JCheckBox chFR8;
	private JCheckBox chFR9;
	private JCheckBox chFR10;
	private JCheckBox chFR11;
	
	/**
	 * Each chRISINGn box maps to Params.RisingEdge[n]. The box for index 0 is declared further
	 * down, but it follows the same mapping.
	 */
	private JCheckBox chRISING1; 
	private JCheckBox chRISING2;
	private JCheckBox chRISING3;
	private JCheckBox chRISING4;
	private JCheckBox chRISING5;
	private JCheckBox chRISING6;
	private JCheckBox chRISING7;
	private JCheckBox chRISING8;
	private JCheckBox chRISING9;
	private JCheckBox chRISING10;
	private JCheckBox chRISING11;
	/**
	 * Mirror the scalar flags Params.nonVolatileTot and Params.nonVolatileDout as 1 or 0.
	 */
	private JCheckBox chNonVolatileTot;
	private JCheckBox chNonVolatileDout;

	/**
	 * Each cbFiltern selects a FilterValue whose numeric value, not its label, is stored in
	 * Params.filterValue[n].
	 */
	private JComboBox cbFilter0;
	private JComboBox cbFilter1;
	private JComboBox cbFilter2;
	private JComboBox cbFilter3;
	private JComboBox cbFilter4;
	private JComboBox cbFilter5;
	private JComboBox cbFilter6;
	private JComboBox cbFilter7;
	private JComboBox cbFilter8;
	private JComboBox cbFilter9;
	private JComboBox cbFilter10;
	private JComboBox cbFilter11;
	
	/**
	 * Each spTHn edits Params.thresholdValue[n] as a non-negative long.
	 */
	private JSpinner spTH0;
	private JSpinner spTH1;
	private JSpinner spTH2;
	private JSpinner spTH3;
	private JSpinner spTH4;
	private JSpinner spTH5;
	private JSpinner spTH6;
	private JSpinner spTH7;
	private JSpinner spTH8;
	private JSpinner spTH9;
	private JSpinner spTH10;
	private JSpinner spTH11;
	
	/**
	 * Holds the FilterValue entries that every filter combo is built from. Their order fixes the
	 * item indexes, and setSelectedValue searches those indexes.
	 */
	Vector vectFilter = null;
	private JLabel lblDin;
	private JLabel lblDin_1;
	private JLabel lblDin_2;
	private JLabel lblDin_6;
	private JLabel lblDin_7;
	private JLabel lblDin_8;
	private JLabel lblDin_3;
	private JLabel lblDin_4;
	private JLabel lblDin_5;
	private JLabel lblDin_9;
	private JLabel lblDin_10;
	private JLabel lblDin_11;
	private JLabel lblThreshold;
	private JLabel lblThreshold_1;
	private JLabel lblThreshold_2;
	private JLabel lblThreshold_3;
	private JLabel lblThreshold_4;
	private JLabel lblThreshold_5;
	private JLabel lblThreshold_6;
	private JLabel lblThreshold_7;
	private JLabel lblThreshold_9;
	private JLabel lblThreshold_10;
	private JLabel lblThreshold_11;
	private JLabel lblThreshold_8;
	/**
	 * Top checkbox of the Din1 row, mapped to Params.RisingEdge[0].
	 */
	private JCheckBox chRISING0;
	/**
	 * These four boxes map to Params.doutInitState[0] through [3]. The digit in the name is one
	 * higher than the array index.
	 */
	private JCheckBox chckbxDoutInitState1;
	private JCheckBox chckbxDoutInitState2;
	private JCheckBox chckbxDoutInitState3;
	private JCheckBox chckbxDoutInitState4;

	public Settings() {
		
		// The panel uses a null layout, so this size and every child's bounds below decide what is
		// visible. Nothing is resized by a layout manager.
		setBounds(new Rectangle(0, 0, 774, 485));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);

		 //Creo vettore dati comboBox Filtri
       vectFilter = new Vector();
       // creo voci combo
       vectFilter.addElement (new FilterValue("10000 Hz", 0));
       // Each entry pairs a display label with the integer written to Params. Because the combos
       // are restored by matching that integer, every value in this list has to be distinct.
       vectFilter.addElement (new FilterValue("5000 Hz", 1));
       vectFilter.addElement (new FilterValue("1000 Hz", 5));
       vectFilter.addElement (new FilterValue("100 Hz", 50));
       vectFilter.addElement (new FilterValue("10 Hz", 500));
       vectFilter.addElement (new FilterValue("1 Hz", 5000));
		
		
		// The first group covers Din1 to Din3, which are array indexes 0 to 2. In each row the
		// rising-edge box sits at the top, with the FLedge box below it, then the threshold
		// spinner and the filter combo to the right.
		JPanel pnlOUT1 = new JPanel();
		pnlOUT1.setBorder(BorderFactory.createTitledBorder(FacileParam.loadLanguage("panel1")));
		pnlOUT1.setBounds(46, 41, 318, 155);
		add(pnlOUT1);
		pnlOUT1.setLayout(null);
		
		// An ItemListener fires only when the selected state actually changes, whether the user
		// clicks or setSelected is called. It writes 1 for checked and 0 for unchecked, so ticking
		// this box sets Params.FLedge[0] to 1.
		chFR0 = new JCheckBox(FacileParam.loadLanguage("chFR0")); 
		chFR0.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(chFR0.isSelected())Params.FLedge[0]=1;
				else Params.FLedge[0]=0;
		        }
	        });
		chFR0.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chFR0.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0){}
		});
	
		chFR0.setBounds(42, 35, 84, 23);
		pnlOUT1.add(chFR0);
		
		// The model starts at 0, has a minimum of 0 and no maximum, and steps by 1. Because the
		// value is a Long, getValue can be unboxed straight into the long threshold.
		spTH0 = new JSpinner();
		spTH0.setModel(new SpinnerNumberModel(new Long(0), new Long(0), null, new Long(1)));
		// This reaches into the spinner's default editor for its text field. Turning on
		// commit-on-valid-edit makes each valid keystroke update the model and fire the change
		// listener, so Params follows the typing rather than waiting for Enter or a focus change.
		JComponent comp = spTH0.getEditor();
	    JFormattedTextField field = (JFormattedTextField) comp.getComponent(0);
	    DefaultFormatter formatter = (DefaultFormatter) field.getFormatter();
	    formatter.setCommitsOnValidEdit(true);
		// Fires whenever the model value changes, through the arrows, typed text or setValue in
		// initSettings. It copies the new value into slot 0.
		spTH0.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.thresholdValue[0]= (long) spTH0.getValue();
			}
		});
		spTH0.setBounds(132, 32, 64, 20);
		pnlOUT1.add(spTH0);
		
		// Every FLedge box loads the same language key, so all of them show one shared caption.
		// Only the position and the row label tell them apart.
		chFR1 = new JCheckBox(FacileParam.loadLanguage("chFR0"));
		chFR1.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(chFR1.isSelected())Params.FLedge[1]=1;
				else Params.FLedge[1]=0;
		        }
	        });
		chFR1.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chFR1.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0){}
		});
		chFR1.setBounds(42, 86, 84, 20);
		pnlOUT1.add(chFR1);
		
		spTH1 = new JSpinner();
		spTH1.setModel(new SpinnerNumberModel(new Long(0), new Long(0), null, new Long(1)));
		JComponent comp1 = spTH1.getEditor();
	    JFormattedTextField field1 = (JFormattedTextField) comp1.getComponent(0);
	    DefaultFormatter formatter1 = (DefaultFormatter) field1.getFormatter();
	    formatter1.setCommitsOnValidEdit(true);
		spTH1.setBounds(132, 78, 64, 20);
		spTH1.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.thresholdValue[1]= (long) spTH1.getValue();
			}
		});
		pnlOUT1.add(spTH1);
		// JComboBox(Vector) starts with the first entry selected. Setting index -1 clears that, so
		// the row shows no filter until initSettings finds a match. The listener is added only
		// afterwards, so it never receives the empty selection during construction.
		cbFilter1 = new JComboBox(vectFilter);
		cbFilter1.setBounds(218, 78, 90, 20);
		cbFilter1.setSelectedIndex(-1);
		pnlOUT1.add(cbFilter1);
		// Reads the chosen FilterValue from the event source and stores its integer value.
		// Choosing "100 Hz", for example, writes 50 into Params.filterValue[1].
		cbFilter1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox comboBox = (JComboBox) e.getSource();
				FilterValue item = (FilterValue) comboBox.getSelectedItem();
				Params.filterValue[1]=item.getValue();
			}
		});
		
		chFR2 = new JCheckBox(FacileParam.loadLanguage("chFR0"));
		chFR2.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(chFR2.isSelected())Params.FLedge[2]=1;
				else Params.FLedge[2]=0;
		        }
	        });
		chFR2.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chFR2.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0){}
		});
		chFR2.setBounds(42, 128, 84, 20);
		pnlOUT1.add(chFR2);
		
		spTH2 = new JSpinner();
		spTH2.setModel(new SpinnerNumberModel(new Long(0), new Long(0), null, new Long(1)));
		JComponent comp2 = spTH2.getEditor();
	    JFormattedTextField field2 = (JFormattedTextField) comp2.getComponent(0);
	    DefaultFormatter formatter2 = (DefaultFormatter) field2.getFormatter();
	    formatter2.setCommitsOnValidEdit(true);
		spTH2.setBounds(132, 124, 64, 20);
		spTH2.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.thresholdValue[2]= (long) spTH2.getValue();
			}
		});
		pnlOUT1.add(spTH2);
		cbFilter2 = new JComboBox(vectFilter);
		cbFilter2.setBounds(218, 124, 90, 20);
		cbFilter2.setSelectedIndex(-1);
		pnlOUT1.add(cbFilter2);
		cbFilter2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox comboBox = (JComboBox) e.getSource();
				FilterValue item = (FilterValue) comboBox.getSelectedItem();
				Params.filterValue[2]=item.getValue();
			}
		});
		
		// The first combo is created here, but its listener is attached only after the Din1 row's
		// checkboxes. Clearing the selection before that attachment means the listener sees no
		// null item during construction.
		cbFilter0 = new JComboBox(vectFilter);
		cbFilter0.setBounds(215, 32, 93, 20);
		pnlOUT1.add(cbFilter0);
		cbFilter0.setSelectedIndex(-1);
		
		// The row labels are fixed, not localised. Din1 corresponds to array index 0, and so on up
		// to Din12 at index 11.
		lblDin = new JLabel("Din1");
		lblDin.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDin.setBounds(7, 35, 46, 14);
		pnlOUT1.add(lblDin);
		
		lblDin_1 = new JLabel("Din2");
		lblDin_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDin_1.setBounds(7, 81, 46, 14);
		pnlOUT1.add(lblDin_1);
		
		lblDin_2 = new JLabel("Din3");
		lblDin_2.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDin_2.setBounds(7, 127, 46, 14);
		pnlOUT1.add(lblDin_2);
		
		// The threshold and filter column headers each load their own numbered language key per
		// row, unlike the checkboxes, which share one key.
		lblThreshold = new JLabel(FacileParam.loadLanguage("lblThreshold1"));
		lblThreshold.setHorizontalAlignment(SwingConstants.CENTER);
		lblThreshold.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblThreshold.setBounds(122, 14, 90, 14);
		pnlOUT1.add(lblThreshold);
		
		lblThreshold_1 = new JLabel(FacileParam.loadLanguage("lblThreshold2"));
		lblThreshold_1.setHorizontalAlignment(SwingConstants.CENTER);
		lblThreshold_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblThreshold_1.setBounds(122, 61, 90, 14);
		pnlOUT1.add(lblThreshold_1);
		
		lblThreshold_2 = new JLabel(FacileParam.loadLanguage("lblThreshold3"));
		lblThreshold_2.setHorizontalAlignment(SwingConstants.CENTER);
		lblThreshold_2.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblThreshold_2.setBounds(122, 105, 90, 14);
		pnlOUT1.add(lblThreshold_2);
		
		JLabel lblFilter = new JLabel(FacileParam.loadLanguage("lblFilter1"));
		lblFilter.setHorizontalAlignment(SwingConstants.CENTER);
		lblFilter.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblFilter.setBounds(218, 14, 90, 14);
		pnlOUT1.add(lblFilter);
		
		JLabel lblFilter_1 = new JLabel(FacileParam.loadLanguage("lblFilter2"));
		lblFilter_1.setHorizontalAlignment(SwingConstants.CENTER);
		lblFilter_1.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblFilter_1.setBounds(218, 63, 90, 14);
		pnlOUT1.add(lblFilter_1);
		
		JLabel lblFilter_2 = new JLabel(FacileParam.loadLanguage("lblFilter3"));
		lblFilter_2.setHorizontalAlignment(SwingConstants.CENTER);
		lblFilter_2.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblFilter_2.setBounds(218, 109, 90, 14);
		pnlOUT1.add(lblFilter_2);
		
		// Writes Params.RisingEdge[1]. It has the same 1/0 mapping as the FLedge boxes, and all
		// rising-edge boxes share the caption key chRISING0.
		chRISING1 = new JCheckBox(FacileParam.loadLanguage("chRISING0"));
		chRISING1.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(chRISING1.isSelected())Params.RisingEdge[1]=1;
				else Params.RisingEdge[1]=0;
			}
		});
		chRISING1.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0){}
		});
		chRISING1.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chRISING1.setBounds(42, 65, 84, 23);
		pnlOUT1.add(chRISING1);
		
		chRISING2 = new JCheckBox(FacileParam.loadLanguage("chRISING0"));
		chRISING2.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(chRISING2.isSelected())Params.RisingEdge[2]=1;
				else Params.RisingEdge[2]=0;
			}
		});
		
		chRISING2.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chRISING2.setBounds(42, 109, 84, 23);
		pnlOUT1.add(chRISING2);
		
		
		// The rising-edge box for Din1 is placed at the top of the first group and writes
		// RisingEdge[0].
		chRISING0 = new JCheckBox(FacileParam.loadLanguage("chRISING0"));
		
		chRISING0.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chRISING0.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(chRISING0.isSelected())Params.RisingEdge[0]=1;
				else Params.RisingEdge[0]=0;
			}
		});
		chRISING0.setBounds(42, 15, 84, 23);
		pnlOUT1.add(chRISING0);
		
		// This is the deferred listener for the Din1 filter and stores into Params.filterValue[0].
		cbFilter0.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox comboBox = (JComboBox) e.getSource();
				FilterValue item = (FilterValue) comboBox.getSelectedItem();
				Params.filterValue[0]=item.getValue();
			}
		});
		
		// The second group covers Din4 to Din6, which are array indexes 3 to 5. It uses the same
		// row geometry as the first group.
		JPanel pnlOUT2 = new JPanel();
		pnlOUT2.setLayout(null);
		pnlOUT2.setBorder(BorderFactory.createTitledBorder(FacileParam.loadLanguage("panel2")));
		pnlOUT2.setBounds(46, 207, 318, 155);
		add(pnlOUT2);
		
		chFR3 = new JCheckBox(FacileParam.loadLanguage("chFR0"));
		chFR3.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(chFR3.isSelected())Params.FLedge[3]=1;
				else Params.FLedge[3]=0;
		        }
	        });
		chFR3.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chFR3.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0){}
		});
		chFR3.setBounds(42, 35, 84, 23);
		pnlOUT2.add(chFR3);
		
		spTH3 = new JSpinner();
		spTH3.setModel(new SpinnerNumberModel(new Long(0), new Long(0), null, new Long(1)));
		JComponent comp3 = spTH3.getEditor();
	    JFormattedTextField field3 = (JFormattedTextField) comp3.getComponent(0);
	    DefaultFormatter formatter3 = (DefaultFormatter) field3.getFormatter();
	    formatter3.setCommitsOnValidEdit(true);
		spTH3.setBounds(132, 34, 64, 20);
		spTH3.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.thresholdValue[3]= (long) spTH3.getValue();
			}
		});
		pnlOUT2.add(spTH3);
		// Like the other filter combos, it is cleared to no selection before its listener writes
		// filterValue[3].
		cbFilter3 = new JComboBox(vectFilter);
		cbFilter3.setBounds(218, 34, 90, 20);
		cbFilter3.setSelectedIndex(-1);
		pnlOUT2.add(cbFilter3);
		cbFilter3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox comboBox = (JComboBox) e.getSource();
				FilterValue item = (FilterValue) comboBox.getSelectedItem();
				Params.filterValue[3]=item.getValue();
			}
		});
			
		chFR4 = new JCheckBox(FacileParam.loadLanguage("chFR0"));
		chFR4.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(chFR4.isSelected())Params.FLedge[4]=1;
				else Params.FLedge[4]=0;
		        }
	        });
		chFR4.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chFR4.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0){}
		});
		chFR4.setBounds(42, 86, 84, 20);
		pnlOUT2.add(chFR4);
		
		spTH4 = new JSpinner();
		spTH4.setModel(new SpinnerNumberModel(new Long(0), new Long(0), null, new Long(1)));
		JComponent comp4 = spTH4.getEditor();
	    JFormattedTextField field4 = (JFormattedTextField) comp4.getComponent(0);
	    DefaultFormatter formatter4 = (DefaultFormatter) field4.getFormatter();
	    formatter4.setCommitsOnValidEdit(true);
		spTH4.setBounds(132, 80, 64, 20);
		spTH4.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.thresholdValue[4]= (long) spTH4.getValue();
			}
		});
		pnlOUT2.add(spTH4);
		cbFilter4 = new JComboBox(vectFilter);
		cbFilter4.setBounds(218, 80, 90, 20);
		cbFilter4.setSelectedIndex(-1);
		pnlOUT2.add(cbFilter4);
		cbFilter4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox comboBox = (JComboBox) e.getSource();
				FilterValue item = (FilterValue) comboBox.getSelectedItem();
				Params.filterValue[4]=item.getValue();
			}
		});
		
		chFR5 = new JCheckBox(FacileParam.loadLanguage("chFR0"));
		chFR5.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(chFR5.isSelected())Params.FLedge[5]=1;
				else Params.FLedge[5]=0;
		        }
	        });
		chFR5.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chFR5.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0){}
		});
		chFR5.setBounds(42, 128, 84, 20);
		pnlOUT2.add(chFR5);
		
		spTH5 = new JSpinner();
		spTH5.setModel(new SpinnerNumberModel(new Long(0), new Long(0), null, new Long(1)));
		JComponent comp5 = spTH5.getEditor();
	    JFormattedTextField field5 = (JFormattedTextField) comp5.getComponent(0);
	    DefaultFormatter formatter5 = (DefaultFormatter) field5.getFormatter();
	    formatter5.setCommitsOnValidEdit(true);
		spTH5.setBounds(132, 124, 64, 20);
		spTH5.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.thresholdValue[5]= (long) spTH5.getValue();
			}
		});
		pnlOUT2.add(spTH5);
		// Its listener is attached after the group's checkboxes are built, and it still runs only
		// after the selection has been cleared.
		cbFilter5 = new JComboBox(vectFilter);
		cbFilter5.setBounds(218, 124, 90, 20);
		cbFilter5.setSelectedIndex(-1);
		pnlOUT2.add(cbFilter5);
		
		lblDin_3 = new JLabel("Din4");
		lblDin_3.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDin_3.setBounds(7, 37, 46, 14);
		pnlOUT2.add(lblDin_3);
		
		lblDin_4 = new JLabel("Din5");
		lblDin_4.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDin_4.setBounds(7, 83, 46, 14);
		pnlOUT2.add(lblDin_4);
		
		lblDin_5 = new JLabel("Din6");
		lblDin_5.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDin_5.setBounds(7, 127, 46, 14);
		pnlOUT2.add(lblDin_5);
		
		lblThreshold_3 = new JLabel(FacileParam.loadLanguage("lblThreshold4"));
		lblThreshold_3.setHorizontalAlignment(SwingConstants.CENTER);
		lblThreshold_3.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblThreshold_3.setBounds(118, 15, 90, 14);
		pnlOUT2.add(lblThreshold_3);
		
		lblThreshold_4 = new JLabel(FacileParam.loadLanguage("lblThreshold5"));
		lblThreshold_4.setHorizontalAlignment(SwingConstants.CENTER);
		lblThreshold_4.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblThreshold_4.setBounds(118, 63, 90, 14);
		pnlOUT2.add(lblThreshold_4);
		
		lblThreshold_5 = new JLabel(FacileParam.loadLanguage("lblThreshold6"));
		lblThreshold_5.setHorizontalAlignment(SwingConstants.CENTER);
		lblThreshold_5.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblThreshold_5.setBounds(118, 107, 90, 14);
		pnlOUT2.add(lblThreshold_5);
		
		JLabel lblFilter_3 = new JLabel(FacileParam.loadLanguage("lblFilter4"));
		lblFilter_3.setHorizontalAlignment(SwingConstants.CENTER);
		lblFilter_3.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblFilter_3.setBounds(218, 15, 90, 14);
		pnlOUT2.add(lblFilter_3);
		
		JLabel lblFilter_4 = new JLabel(FacileParam.loadLanguage("lblFilter5"));
		lblFilter_4.setHorizontalAlignment(SwingConstants.CENTER);
		lblFilter_4.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblFilter_4.setBounds(218, 63, 90, 14);
		pnlOUT2.add(lblFilter_4);
		
		JLabel lblFilter_5 = new JLabel(FacileParam.loadLanguage("lblFilter6"));
		lblFilter_5.setHorizontalAlignment(SwingConstants.CENTER);
		lblFilter_5.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblFilter_5.setBounds(218, 107, 90, 14);
		pnlOUT2.add(lblFilter_5);
		
		chRISING3 = new JCheckBox(FacileParam.loadLanguage("chRISING0"));
		chRISING3.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(chRISING3.isSelected())Params.RisingEdge[3]=1;
				else Params.RisingEdge[3]=0;
			}
		});
		chRISING3.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chRISING3.setBounds(42, 15, 84, 23);
		pnlOUT2.add(chRISING3);
		
		chRISING4 = new JCheckBox(FacileParam.loadLanguage("chRISING0"));
		chRISING4.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(chRISING4.isSelected())Params.RisingEdge[4]=1;
				else Params.RisingEdge[4]=0;
			}
		});
		chRISING4.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chRISING4.setBounds(42, 65, 84, 23);
		pnlOUT2.add(chRISING4);
		
		chRISING5 = new JCheckBox(FacileParam.loadLanguage("chRISING0"));
		chRISING5.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(chRISING5.isSelected())Params.RisingEdge[5]=1;
				else Params.RisingEdge[5]=0;
			}
		});
		chRISING5.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chRISING5.setBounds(42, 109, 84, 23);
		pnlOUT2.add(chRISING5);
		
		cbFilter5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox comboBox = (JComboBox) e.getSource();
				FilterValue item = (FilterValue) comboBox.getSelectedItem();
				Params.filterValue[5]=item.getValue();
			}
		});
		
		// The third group covers Din7 to Din9, which are array indexes 6 to 8, and sits to the
		// right of the first group.
		JPanel pnlOUT3 = new JPanel();
		pnlOUT3.setLayout(null);
		pnlOUT3.setBorder(BorderFactory.createTitledBorder(FacileParam.loadLanguage("panel3")));
		pnlOUT3.setBounds(394, 41, 318, 155);
		add(pnlOUT3);
		
		chFR6 = new JCheckBox(FacileParam.loadLanguage("chFR0"));
		chFR6.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(chFR6.isSelected())Params.FLedge[6]=1;
				else Params.FLedge[6]=0;
		        }
	        });
		chFR6.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chFR6.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0){}
		});
		chFR6.setBounds(42, 35, 84, 23);
		pnlOUT3.add(chFR6);
		
		spTH6 = new JSpinner();
		spTH6.setModel(new SpinnerNumberModel(new Long(0), new Long(0), null, new Long(1)));
		JComponent comp6 = spTH6.getEditor();
	    JFormattedTextField field6 = (JFormattedTextField) comp6.getComponent(0);
	    DefaultFormatter formatter6 = (DefaultFormatter) field6.getFormatter();
	    formatter6.setCommitsOnValidEdit(true);
		spTH6.setBounds(132, 34, 64, 20);
		spTH6.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.thresholdValue[6]= (long) spTH6.getValue();
			}
		});
		pnlOUT3.add(spTH6);
		cbFilter6 = new JComboBox(vectFilter);
		cbFilter6.setBounds(218, 34, 90, 20);
		cbFilter6.setSelectedIndex(-1);
		pnlOUT3.add(cbFilter6);
		cbFilter6.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox comboBox = (JComboBox) e.getSource();
				FilterValue item = (FilterValue) comboBox.getSelectedItem();
				Params.filterValue[6]=item.getValue();
			}
		});
			
		chFR7 = new JCheckBox(FacileParam.loadLanguage("chFR0"));
		chFR7.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(chFR7.isSelected())Params.FLedge[7]=1;
				else Params.FLedge[7]=0;
		        }
	        });
		chFR7.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chFR7.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0){}
		});
		chFR7.setBounds(42, 86, 84, 20);
		pnlOUT3.add(chFR7);
		
		spTH7 = new JSpinner();
		spTH7.setModel(new SpinnerNumberModel(new Long(0), new Long(0), null, new Long(1)));
		JComponent comp7 = spTH7.getEditor();
	    JFormattedTextField field7 = (JFormattedTextField) comp7.getComponent(0);
	    DefaultFormatter formatter7 = (DefaultFormatter) field7.getFormatter();
	    formatter7.setCommitsOnValidEdit(true);
		spTH7.setBounds(132, 80, 64, 20);
		spTH7.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.thresholdValue[7]= (long) spTH7.getValue();
			}
		});
		pnlOUT3.add(spTH7);
		cbFilter7 = new JComboBox(vectFilter);
		cbFilter7.setBounds(218, 80, 90, 20);
		cbFilter7.setSelectedIndex(-1);
		pnlOUT3.add(cbFilter7);
		cbFilter7.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox comboBox = (JComboBox) e.getSource();
				FilterValue item = (FilterValue) comboBox.getSelectedItem();
				Params.filterValue[7]=item.getValue();
			}
		});
		
		chFR8 = new JCheckBox(FacileParam.loadLanguage("chFR0"));
		chFR8.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(chFR8.isSelected())Params.FLedge[8]=1;
				else Params.FLedge[8]=0;
		        }
	        });
		chFR8.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chFR8.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0){}
		});
		chFR8.setBounds(42, 128, 84, 20);
		pnlOUT3.add(chFR8);
		
		spTH8 = new JSpinner();
		spTH8.setModel(new SpinnerNumberModel(new Long(0), new Long(0), null, new Long(1)));
		JComponent comp8 = spTH8.getEditor();
	    JFormattedTextField field8 = (JFormattedTextField) comp8.getComponent(0);
	    DefaultFormatter formatter8 = (DefaultFormatter) field8.getFormatter();
	    formatter8.setCommitsOnValidEdit(true);
		spTH8.setBounds(132, 124, 64, 20);
		spTH8.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.thresholdValue[8]= (long) spTH8.getValue();
			}
		});
		pnlOUT3.add(spTH8);
		// This combo feeds Params.filterValue[8]. Its listener is added further down, after the
		// rising-edge boxes.
		cbFilter8 = new JComboBox(vectFilter);
		cbFilter8.setBounds(218, 124, 90, 20);
		cbFilter8.setSelectedIndex(-1);
		pnlOUT3.add(cbFilter8);
		
		lblDin_6 = new JLabel("Din7");
		lblDin_6.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDin_6.setBounds(7, 37, 46, 14);
		pnlOUT3.add(lblDin_6);
		
		lblDin_7 = new JLabel("Din8");
		lblDin_7.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDin_7.setBounds(7, 83, 46, 14);
		pnlOUT3.add(lblDin_7);
		
		lblDin_8 = new JLabel("Din9");
		lblDin_8.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDin_8.setBounds(7, 127, 46, 14);
		pnlOUT3.add(lblDin_8);
		
		lblThreshold_6 = new JLabel(FacileParam.loadLanguage("lblThreshold7"));
		lblThreshold_6.setHorizontalAlignment(SwingConstants.CENTER);
		lblThreshold_6.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblThreshold_6.setBounds(119, 15, 90, 14);
		pnlOUT3.add(lblThreshold_6);
		
		lblThreshold_7 = new JLabel(FacileParam.loadLanguage("lblThreshold8"));
		lblThreshold_7.setHorizontalAlignment(SwingConstants.CENTER);
		lblThreshold_7.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblThreshold_7.setBounds(119, 63, 90, 14);
		pnlOUT3.add(lblThreshold_7);
		
		lblThreshold_8 = new JLabel(FacileParam.loadLanguage("lblThreshold9"));
		lblThreshold_8.setHorizontalAlignment(SwingConstants.CENTER);
		lblThreshold_8.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblThreshold_8.setBounds(119, 107, 90, 14);
		pnlOUT3.add(lblThreshold_8);
		
		JLabel lblFilter_6 = new JLabel(FacileParam.loadLanguage("lblFilter7"));
		lblFilter_6.setHorizontalAlignment(SwingConstants.CENTER);
		lblFilter_6.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblFilter_6.setBounds(218, 15, 90, 14);
		pnlOUT3.add(lblFilter_6);
		
		JLabel lblFilter_7 = new JLabel(FacileParam.loadLanguage("lblFilter8"));
		lblFilter_7.setHorizontalAlignment(SwingConstants.CENTER);
		lblFilter_7.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblFilter_7.setBounds(218, 63, 90, 14);
		pnlOUT3.add(lblFilter_7);
		
		JLabel lblFilter_8 = new JLabel(FacileParam.loadLanguage("lblFilter9"));
		lblFilter_8.setHorizontalAlignment(SwingConstants.CENTER);
		lblFilter_8.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblFilter_8.setBounds(218, 107, 90, 14);
		pnlOUT3.add(lblFilter_8);
		
		chRISING6 = new JCheckBox(FacileParam.loadLanguage("chRISING0"));
		chRISING6.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(chRISING6.isSelected())Params.RisingEdge[6]=1;
				else Params.RisingEdge[6]=0;
			}
		});
		
		chRISING6.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chRISING6.setBounds(42, 15, 84, 23);
		pnlOUT3.add(chRISING6);
		
		chRISING7 = new JCheckBox(FacileParam.loadLanguage("chRISING0"));
		chRISING7.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(chRISING7.isSelected())Params.RisingEdge[7]=1;
				else Params.RisingEdge[7]=0;
			}
		});
		chRISING7.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chRISING7.setBounds(42, 65, 84, 23);
		pnlOUT3.add(chRISING7);
		
		chRISING8 = new JCheckBox(FacileParam.loadLanguage("chRISING0"));
		chRISING8.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(chRISING8.isSelected())Params.RisingEdge[8]=1;
				else Params.RisingEdge[8]=0;
			}
		});
		chRISING8.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chRISING8.setBounds(42, 109, 84, 23);
		pnlOUT3.add(chRISING8);
		
		cbFilter8.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox comboBox = (JComboBox) e.getSource();
				FilterValue item = (FilterValue) comboBox.getSelectedItem();
				Params.filterValue[8]=item.getValue();
			}
		});
		
		// The fourth group covers Din10 to Din12, which are array indexes 9 to 11, and sits to the
		// right of the second group.
		JPanel panel = new JPanel();
		panel.setLayout(null);
		panel.setBorder(BorderFactory.createTitledBorder(FacileParam.loadLanguage("panel4")));
		panel.setBounds(394, 207, 318, 155);
		add(panel);
		
		chFR9 = new JCheckBox(FacileParam.loadLanguage("chFR0"));
		chFR9.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(chFR9.isSelected())Params.FLedge[9]=1;
				else Params.FLedge[9]=0;
		        }
	        });
		chFR9.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chFR9.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0){}
		});
		chFR9.setBounds(42, 35, 84, 23);
		panel.add(chFR9);
		
		spTH9 = new JSpinner();
		spTH9.setModel(new SpinnerNumberModel(new Long(0), new Long(0), null, new Long(1)));
		JComponent comp9 = spTH9.getEditor();
	    JFormattedTextField field9 = (JFormattedTextField) comp9.getComponent(0);
	    DefaultFormatter formatter9 = (DefaultFormatter) field9.getFormatter();
	    formatter9.setCommitsOnValidEdit(true);
		spTH9.setBounds(132, 34, 64, 20);
		spTH9.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.thresholdValue[9]= (long) spTH9.getValue();
			}
		});
		panel.add(spTH9);
		cbFilter9 = new JComboBox(vectFilter);
		cbFilter9.setBounds(218, 34, 90, 20);
		cbFilter9.setSelectedIndex(-1);
		panel.add(cbFilter9);
		cbFilter9.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox comboBox = (JComboBox) e.getSource();
				FilterValue item = (FilterValue) comboBox.getSelectedItem();
				Params.filterValue[9]=item.getValue();
			}
		});
		
		chFR10 = new JCheckBox(FacileParam.loadLanguage("chFR0"));
		chFR10.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(chFR10.isSelected())Params.FLedge[10]=1;
				else Params.FLedge[10]=0;
		        }
	        });
		chFR10.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chFR10.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0){}
		});
		chFR10.setBounds(42, 86, 84, 20);
		panel.add(chFR10);
		
		spTH10 = new JSpinner();
		spTH10.setModel(new SpinnerNumberModel(new Long(0), new Long(0), null, new Long(1)));
		JComponent comp10 = spTH10.getEditor();
	    JFormattedTextField field10 = (JFormattedTextField) comp10.getComponent(0);
	    DefaultFormatter formatter10 = (DefaultFormatter) field10.getFormatter();
	    formatter10.setCommitsOnValidEdit(true);
		spTH10.setBounds(132, 80, 64, 20);
		spTH10.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.thresholdValue[10]= (long) spTH10.getValue();
			}
		});
		panel.add(spTH10);
		cbFilter10 = new JComboBox(vectFilter);
		cbFilter10.setBounds(218, 80, 90, 20);
		cbFilter10.setSelectedIndex(-1);
		panel.add(cbFilter10);
		cbFilter10.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox comboBox = (JComboBox) e.getSource();
				FilterValue item = (FilterValue) comboBox.getSelectedItem();
				Params.filterValue[10]=item.getValue();
			}
		});
		
		chFR11 = new JCheckBox(FacileParam.loadLanguage("chFR0"));
		chFR11.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(chFR11.isSelected())Params.FLedge[11]=1;
				else Params.FLedge[11]=0;
		        }
	        });
		chFR11.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chFR11.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0){}
		});
		chFR11.setBounds(42, 128, 84, 20);
		panel.add(chFR11);
		
		spTH11 = new JSpinner();
		spTH11.setModel(new SpinnerNumberModel(new Long(0), new Long(0), null, new Long(1)));
		JComponent comp11 = spTH11.getEditor();
	    JFormattedTextField field11 = (JFormattedTextField) comp11.getComponent(0);
	    DefaultFormatter formatter11 = (DefaultFormatter) field11.getFormatter();
	    formatter11.setCommitsOnValidEdit(true);
		spTH11.setBounds(132, 124, 64, 20);
		spTH11.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Params.thresholdValue[11]= (long) spTH11.getValue();
			}
		});
		panel.add(spTH11);
		// This combo feeds Params.filterValue[11]. Its listener is attached after the group's
		// rising-edge boxes.
		cbFilter11 = new JComboBox(vectFilter);
		cbFilter11.setBounds(218, 124, 90, 20);
		cbFilter11.setSelectedIndex(-1);
		panel.add(cbFilter11);
		
		lblDin_9 = new JLabel("Din10");
		lblDin_9.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDin_9.setBounds(7, 37, 46, 14);
		panel.add(lblDin_9);
		
		lblDin_10 = new JLabel("Din11");
		lblDin_10.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDin_10.setBounds(7, 83, 46, 14);
		panel.add(lblDin_10);
		
		lblDin_11 = new JLabel("Din12");
		lblDin_11.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblDin_11.setBounds(7, 127, 46, 14);
		panel.add(lblDin_11);
		
		lblThreshold_9 = new JLabel(FacileParam.loadLanguage("lblThreshold10"));
		lblThreshold_9.setHorizontalAlignment(SwingConstants.CENTER);
		lblThreshold_9.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblThreshold_9.setBounds(122, 15, 90, 14);
		panel.add(lblThreshold_9);
		
		lblThreshold_10 = new JLabel(FacileParam.loadLanguage("lblThreshold11"));
		lblThreshold_10.setHorizontalAlignment(SwingConstants.CENTER);
		lblThreshold_10.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblThreshold_10.setBounds(122, 63, 90, 14);
		panel.add(lblThreshold_10);
		
		lblThreshold_11 = new JLabel(FacileParam.loadLanguage("lblThreshold12"));
		lblThreshold_11.setHorizontalAlignment(SwingConstants.CENTER);
		lblThreshold_11.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblThreshold_11.setBounds(122, 107, 90, 14);
		panel.add(lblThreshold_11);
		
		JLabel lblFilter_9 = new JLabel(FacileParam.loadLanguage("lblFilter10"));
		lblFilter_9.setHorizontalAlignment(SwingConstants.CENTER);
		lblFilter_9.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblFilter_9.setBounds(218, 15, 90, 14);
		panel.add(lblFilter_9);
		
		JLabel lblFilter_10 = new JLabel(FacileParam.loadLanguage("lblFilter11"));
		lblFilter_10.setHorizontalAlignment(SwingConstants.CENTER);
		lblFilter_10.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblFilter_10.setBounds(218, 63, 90, 14);
		panel.add(lblFilter_10);
		
		JLabel lblFilter_11 = new JLabel(FacileParam.loadLanguage("lblFilter12"));
		lblFilter_11.setHorizontalAlignment(SwingConstants.CENTER);
		lblFilter_11.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblFilter_11.setBounds(218, 107, 90, 14);
		panel.add(lblFilter_11);
		
		chRISING9 = new JCheckBox(FacileParam.loadLanguage("chRISING0"));
		chRISING9.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(chRISING9.isSelected())Params.RisingEdge[9]=1;
				else Params.RisingEdge[9]=0;
			}
		});
		chRISING9.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chRISING9.setBounds(42, 15, 84, 23);
		panel.add(chRISING9);
		
		chRISING10 = new JCheckBox(FacileParam.loadLanguage("chRISING0"));
		chRISING10.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(chRISING10.isSelected())Params.RisingEdge[10]=1;
				else Params.RisingEdge[10]=0;
			}
		});
		chRISING10.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chRISING10.setBounds(42, 65, 84, 23);
		panel.add(chRISING10);
		
		chRISING11 = new JCheckBox(FacileParam.loadLanguage("chRISING0"));
		chRISING11.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if(chRISING11.isSelected())Params.RisingEdge[11]=1;
				else Params.RisingEdge[11]=0;
			}
		});
		chRISING11.setFont(new Font("Tahoma", Font.PLAIN, 9));
		chRISING11.setBounds(42, 109, 84, 23);
		panel.add(chRISING11);
		
		cbFilter11.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox comboBox = (JComboBox) e.getSource();
				FilterValue item = (FilterValue) comboBox.getSelectedItem();
				Params.filterValue[11]=item.getValue();
			}
		});
		
		// A ChangeListener on a checkbox fires on every button-model change, such as rollover,
		// press and arm, and not only on selection. Because it reads isSelected each time,
		// repeated calls still leave the correct 1 or 0 in Params.nonVolatileTot.
		chNonVolatileTot = new JCheckBox(FacileParam.loadLanguage("chNonVolatileTot"));
		chNonVolatileTot.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0) {
				
				Params.nonVolatileTot = convertBoolToInt(chNonVolatileTot.isSelected());	
			}
		});
		chNonVolatileTot.setBounds(46, 366, 227, 23);
		add(chNonVolatileTot);
		
		// Same pattern as the box above, writing Params.nonVolatileDout on every button-model
		// change.
		chNonVolatileDout = new JCheckBox(FacileParam.loadLanguage("chNonVolatileDout"));
		chNonVolatileDout.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0) {
			
				Params.nonVolatileDout = convertBoolToInt(chNonVolatileDout.isSelected());
			}
		});
		chNonVolatileDout.setBounds(46, 386, 237, 23);
		add(chNonVolatileDout);
	
		// Sets Params.doutInitState[0] to 1 when checked and 0 when unchecked. The other three
		// boxes cover indexes 1 to 3 and sit in a two-by-two block at the bottom.
		chckbxDoutInitState1 = new JCheckBox(FacileParam.loadLanguage("chckbxDoutInitState1"));
		chckbxDoutInitState1.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent arg0) {

				
				if(chckbxDoutInitState1.isSelected())Params.doutInitState[0]=1;
				else Params.doutInitState[0]=0;
				
			}
		});
		chckbxDoutInitState1.setBounds(285, 366, 249, 23);
		add(chckbxDoutInitState1);
		
		chckbxDoutInitState2 = new JCheckBox(FacileParam.loadLanguage("chckbxDoutInitState2"));
		chckbxDoutInitState2.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent arg0) {

				if(chckbxDoutInitState2.isSelected())Params.doutInitState[1]=1;
				else Params.doutInitState[1]=0;
				
			}
		});
		chckbxDoutInitState2.setBounds(285, 386, 249, 23);
		add(chckbxDoutInitState2);
	
		chckbxDoutInitState3 = new JCheckBox(FacileParam.loadLanguage("chckbxDoutInitState3"));
		chckbxDoutInitState3.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent arg0) {
	
				if(chckbxDoutInitState3.isSelected())Params.doutInitState[2]=1;
				else Params.doutInitState[2]=0;
				
			}
		});
		chckbxDoutInitState3.setBounds(536, 366, 219, 23);
		add(chckbxDoutInitState3);

		chckbxDoutInitState4 = new JCheckBox(FacileParam.loadLanguage("chckbxDoutInitState4"));
		chckbxDoutInitState4.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent arg0) {

				if(chckbxDoutInitState4.isSelected())Params.doutInitState[3]=1;
				else Params.doutInitState[3]=0;
				
			}
		});
		chckbxDoutInitState4.setBounds(536, 386, 219, 23);
		add(chckbxDoutInitState4);
	
		//bottone Default
		JButton btnFactoryDefault = new JButton(FacileParam.loadLanguage("btnFactoryDefault"));
		// Resets the stored settings and then repaints every widget from them.
		btnFactoryDefault.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				// initSettings must follow the reset. Without it the widgets would keep their old
				// states, and the next listener event would write those stale values back over the
				// defaults.
				Params.setSettingFactoryDefault();
				initSettings();
			}
		});
		btnFactoryDefault.setFont(new Font("Tahoma", Font.BOLD, 16));
		btnFactoryDefault.setBounds(306, 416, 152, 58);
		add(btnFactoryDefault);
		
		// The logo label covers the whole panel as a backdrop behind the groups.
		JLabel lblBackground = new JLabel(new ImageIcon(FacileParam.getApplicationLogo()));
		lblBackground.setHorizontalTextPosition(SwingConstants.CENTER);
		lblBackground.setHorizontalAlignment(SwingConstants.CENTER);
		lblBackground.setFont(new Font("Tahoma", Font.BOLD, 36));
		lblBackground.setBounds(0, 0, 774, 465);
		// Swing paints lower-index children on top, so this label is added last to keep it beneath
		// every control added before it.
		add(lblBackground);
	
		// This call has to come after every widget field is assigned, because initSettings
		// dereferences all of them.
		initSettings();
	}
	
	//assegna l'interfaccia di gestione eventi
	public void setEventHandler(EventsInterface evh){
		this.ev_handler=evh;
			
	}

	/**
	 * Resets Params through setFactoryDefault, which is a different call from the one the panel's
	 * button uses, and then reloads the widgets from the result.
	 */
	public void defaultPage() {
		
		Params.setFactoryDefault();
		initSettings();
		
	}
	
	/**
	 * Copies Params into every widget. It needs FLedge, RisingEdge, thresholdValue and filterValue
	 * to have at least 12 entries, and doutInitState at least 4. The widgets' own listeners fire
	 * during this and write the same values back, so Params ends up unchanged.
	 */
	public void initSettings() {//inizializzo painel Settings
		
		// A checkbox fires its item listener only when this call flips its state. A box that
		// already matches Params produces no event.
		chFR0.setSelected(convertIntToBool(Params.FLedge[0]));
		chFR1.setSelected(convertIntToBool(Params.FLedge[1]));
		chFR2.setSelected(convertIntToBool(Params.FLedge[2]));
		chFR3.setSelected(convertIntToBool(Params.FLedge[3]));
		chFR4.setSelected(convertIntToBool(Params.FLedge[4]));
		chFR5.setSelected(convertIntToBool(Params.FLedge[5]));
		chFR6.setSelected(convertIntToBool(Params.FLedge[6]));
		chFR7.setSelected(convertIntToBool(Params.FLedge[7]));
		chFR8.setSelected(convertIntToBool(Params.FLedge[8]));
		chFR9.setSelected(convertIntToBool(Params.FLedge[9]));
		chFR10.setSelected(convertIntToBool(Params.FLedge[10]));
		chFR11.setSelected(convertIntToBool(Params.FLedge[11]));

		chRISING0.setSelected(convertIntToBool(Params.RisingEdge[0]));
		chRISING1.setSelected(convertIntToBool(Params.RisingEdge[1]));
		chRISING2.setSelected(convertIntToBool(Params.RisingEdge[2]));
		chRISING3.setSelected(convertIntToBool(Params.RisingEdge[3]));
		chRISING4.setSelected(convertIntToBool(Params.RisingEdge[4]));
		chRISING5.setSelected(convertIntToBool(Params.RisingEdge[5]));
		chRISING6.setSelected(convertIntToBool(Params.RisingEdge[6]));
		chRISING7.setSelected(convertIntToBool(Params.RisingEdge[7]));
		chRISING8.setSelected(convertIntToBool(Params.RisingEdge[8]));
		chRISING9.setSelected(convertIntToBool(Params.RisingEdge[9]));
		chRISING10.setSelected(convertIntToBool(Params.RisingEdge[10]));
		chRISING11.setSelected(convertIntToBool(Params.RisingEdge[11]));
		
		// The box numbered 1 takes array index 0, so the number in each name is one higher than
		// its index.
		chckbxDoutInitState1.setSelected(convertIntToBool(Params.doutInitState[0]));
		chckbxDoutInitState2.setSelected(convertIntToBool(Params.doutInitState[1]));
		chckbxDoutInitState3.setSelected(convertIntToBool(Params.doutInitState[2]));
		chckbxDoutInitState4.setSelected(convertIntToBool(Params.doutInitState[3]));
		
		// These boxes have change listeners rather than item listeners, so setSelected reaches
		// Params through them.
		chNonVolatileTot.setSelected(convertIntToBool(Params.nonVolatileTot));
		chNonVolatileDout.setSelected(convertIntToBool(Params.nonVolatileDout));
		
		// Each setValue boxes the stored threshold for the spinner model. When the value differs
		// from the current one, the spinner's change listener copies it straight back into the
		// same slot.
		spTH0.setValue(Params.thresholdValue[0]);
		spTH1.setValue(Params.thresholdValue[1]);
		spTH2.setValue(Params.thresholdValue[2]);
		spTH3.setValue(Params.thresholdValue[3]);
		spTH4.setValue(Params.thresholdValue[4]);
		spTH5.setValue(Params.thresholdValue[5]);
		spTH6.setValue(Params.thresholdValue[6]);
		spTH7.setValue(Params.thresholdValue[7]);
		spTH8.setValue(Params.thresholdValue[8]);
		spTH9.setValue(Params.thresholdValue[9]);
		spTH10.setValue(Params.thresholdValue[10]);
		spTH11.setValue(Params.thresholdValue[11]);
		
		// Selects the combo entry whose value equals the stored integer. For example, a stored 500
		// selects index 4, labelled "10 Hz". When nothing matches, the combo keeps whatever it
		// showed before, which is no selection at startup.
		setSelectedValue(cbFilter0,Params.filterValue[0]);
		setSelectedValue(cbFilter1,Params.filterValue[1]);
		setSelectedValue(cbFilter2,Params.filterValue[2]);
		setSelectedValue(cbFilter3,Params.filterValue[3]);
		setSelectedValue(cbFilter4,Params.filterValue[4]);
		setSelectedValue(cbFilter5,Params.filterValue[5]);
		setSelectedValue(cbFilter6,Params.filterValue[6]);
		setSelectedValue(cbFilter7,Params.filterValue[7]);
		setSelectedValue(cbFilter8,Params.filterValue[8]);
		setSelectedValue(cbFilter9,Params.filterValue[9]);
		setSelectedValue(cbFilter10,Params.filterValue[10]);
		setSelectedValue(cbFilter11,Params.filterValue[11]);
	}
	
	/**
	 * Does a linear search over the combo's items by numeric value, not by label, and stops at the
	 * first match. Every item must be a FilterValue or the cast fails. An empty combo leaves the
	 * selection unchanged.
	 */
	public static void setSelectedValue(JComboBox comboBox,int value) {
		
        //impostare valore selezionato campo combo in base al value della voce
		for (int i = 0; i < comboBox.getItemCount(); i++) {
	        FilterValue item = (FilterValue) comboBox.getItemAt(i);
	        // Values are compared as plain ints. On a match, setSelectedIndex makes the combo fire
	        // its action listener, which stores that same value back into Params.
	        if (item.getValue() == value) {
	        	comboBox.setSelectedIndex(i);
	        	break;
	        	
	        }
	    }
	} 
	
	//classe item comboBox filterValue che contiene il label e il value; toString restituisce il label
	public class FilterValue {
        /**
         * The label is the only text the combo shows, and the value is the integer exchanged with
         * Params.filterValue. Both are final, so an item never changes after it is created.
         */
        private final String label;
        private final int value;
        
        public FilterValue(String label, int value) {
            this.label = label;
            this.value = value;
        }
        public String getLabel() {
            return label;
        }
        public int getValue() {
            return value;
        }
        /**
         * The combo's default renderer displays toString, so returning the label is what makes
         * text like "1000 Hz" appear in the list.
         */
        public String toString() {
            return label;
        }
    }
	
	//funzioni varie
	private int convertBoolToInt(boolean  boolValue) {
		// Returns 1 for true and 0 for false, the encoding used for the nonvolatile flags in
		// Params.
		int intValue;
		if (boolValue ==true) intValue=1;
		else intValue=0;
		
		return intValue;
		
	}
	
	/**
	 * Any non-zero value, including 2 or -1, counts as checked. The checkbox listeners only ever
	 * store 0 or 1 back.
	 */
	private boolean convertIntToBool(int intValue) {
		boolean boolValue;
		if (intValue !=0) boolValue=true;
		else boolValue=false;
		
		return boolValue;
		
	}
}
