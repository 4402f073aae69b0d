/*
 * Builds a Swing panel whose Readings tab shows twelve totalizer counts with status squares,
 * twelve overflow/underflow squares, four manual on/off outputs, eight alarm squares and four
 * output-state texts, with a progress bar and a communication line underneath. A caller pushes
 * each round of device data in through setValues, which decodes every totalizer from two array
 * entries via fapp.modbus_lsw_to_long and recolors every indicator. Clicks never write anything
 * themselves. modifyValue, manualDigOut and modifyTotalizer fill one pending-write slot
 * (write_pend, write_source, write_val and the temp arrays). A caller reads that slot through the
 * getters and empties it with resetWritePending or clearWritePending. Each new click overwrites
 * whatever request is still pending, because there is only one slot.
 */
package DALRIVO;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.ParseException;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.text.MaskFormatter;

/**
 * Uses null layouts throughout, so every child's place is fixed only by its setBounds call; moving
 * or resizing a control means editing its coordinates by hand and checking that neighbours still
 * fit.
 */
public class Measurement extends JPanel {
private FacileApp fapp;
private EventsInterface ev_handler;
private String scomm;
/**
 * write_pend holds the kind of pending request: 0 means none, 1 is an overflow/underflow toggle
 * from modifyValue, 2 a manual output toggle from manualDigOut, and 3 a totalizer edit from
 * modifyTotalizer. write_source is the index or offset that request refers to.
 */
private int write_pend, write_source;
/**
 * Set only by modifyValue (0 or 1) and modifyTotalizer (the entered count); a kind-2 request
 * leaves the previous value here.
 */
private long write_val;
/**
 * modifyValue sets this to the same index as write_source; no other method in this class reads it.
 */
private int write_pos;

/**
 * Last reported overflow/underflow states. setValues replaces this with the caller's array
 * reference rather than a copy, so its length becomes the caller's, and later changes the caller
 * makes to that array are what modifyValue sees.
 */
int[] overunderStatusArray = new int[12];
/**
 * setValues assigns this from its digOutStatusArray argument; manualDigOut reads it to choose
 * which way to toggle an output.
 */
int[] onoffdigoutStatusArray = new int[12];
int[] overunderStatusArraySelected = new int[12];
/**
 * Requested overflow/underflow states built by modifyValue and handed out by
 * getArrayOverUnderStatus; channels never clicked keep their last value, 0 at start.
 */
int[] overunderStatusArrayTemp = new int[12];
/**
 * Requested states for the four manual outputs, built by manualDigOut and handed out by
 * getArrayDigOutStatus.
 */
int []digOutStatusArrayTemp = new int[4];

private JProgressBar pBar;
private JLabel lblCommunication;
private JFrame jf;
/**
 * Alarm squares driven by alarmArray[0] to alarmArray[7] in setValues; they are created red and
 * only change on the first update.
 */
JPanel pnlErr1;
JPanel pnlErr2;
JPanel pnlErr3;
JPanel pnlErr4;
JPanel pnlErr5;
JPanel pnlErr6;
JPanel pnlErr8;
private JLabel lblSwitchOpen;
private JTextField txtTot1;
private JTextField txtTot2;
private JTextField txtTot3;
private JTextField txtTot4;
private JTextField txtTot5;
private JTextField txtTot6;
private JTextField txtTot7;
private JTextField txtTot8;
private JTextField txtTot9;
private JTextField txtTot10;
private JTextField txtTot11;
private JTextField txtTot12;
private JPanel pnlTot1;
private JPanel pnlTot2;
private JPanel pnlTot3;
private JPanel pnlTot4;
private JPanel pnlTot5;
private JPanel pnlTot6;
private JPanel pnlTot7;
private JPanel pnlTot8;
private JPanel pnlTot9;
private JPanel pnlTot10;
private JPanel pnlTot11;
private JPanel pnlTot12;
private JPanel pnlOverflowUnderflow;
private JPanel pnlOU1;
private JPanel pnlOU2;
private JPanel pnlOU3;
private JPanel pnlOU4;
private JPanel pnlOU5;
private JPanel pnlOU6;
private JPanel pnlOU7;
private JPanel pnlOU8;
private JPanel pnlOU9;
private JPanel pnlOU10;
private JPanel pnlOU11;
private JPanel pnlOU12;
private JLabel label;
private JLabel label_1;
private JLabel label_2;
private JLabel label_3;
private JLabel label_4;
private JLabel label_5;
private JLabel label_6;
private JLabel label_7;
private JLabel label_8;
private JLabel label_9;
private JLabel label_10;
private JLabel label_11;
private JLabel lblOverflowunderflow;
private JPanel pnlManualDigOut;
private JLabel lblManualOnoff;
private JLabel label_12;
private JPanel pnlDigOut1;
private JLabel label_13;
private JPanel pnlDigOut2;
private JLabel label_14;
private JPanel pnlDigOut3;
private JLabel label_15;
private JPanel pnlDigOut4;
private JLabel lblFailHW;
private JPanel pnlDigOutStatus;
private JLabel lblDigOutStatus;
private JLabel lblswitch1;
private JLabel lblswitch2;
private JLabel lblswitch3;
private JLabel lblswitch4;
private JLabel lblFailEeprom;
private JPanel pnlErr7;
private JLabel lblFailRTC;


	/**
	 * Builds the whole widget tree once. fa must be usable before setValues runs, because
	 * totalizer decoding calls it. ff is the frame whose bounds center the totalizer edit dialog.
	 */
	public Measurement(FacileApp fa, JFrame ff) { 
		fapp = fa;
		// The fixed 774x485 size matches the absolute coordinates below: the tabbed pane covers y
		// 11 to 423, leaving room underneath for the communication label and the progress bar.
		setBounds(new Rectangle(0, 0, 774, 485));
		setBorder(new LineBorder(new Color(0, 0, 0)));
		setLayout(null);
		
		// Only the Readings tab is added; its panel also uses a null layout, so its children are
		// placed by coordinates too.
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.TOP);
		tabbedPane.setBounds(10, 11, 754, 412);
		add(tabbedPane);
		
		JPanel pnlReadings = new JPanel();
		tabbedPane.addTab("Readings", null, pnlReadings, null);
		pnlReadings.setLayout(null);
		
		// Totalizers sit in two columns of six. Squares are at x 10 and 147 and fields at x 35 and
		// 172, with rows every 50 px from y 30. For example, totalizer 4 sits at 30 + 3*50 = 180,
		// and each caption sits 19 px above its field.
		pnlTot1 = new JPanel();
		pnlTot1.setForeground(Color.BLACK);
		pnlTot1.setBackground(Color.WHITE);
		pnlTot1.setBounds(10, 30, 20, 20);
		pnlReadings.add(pnlTot1);
		
		txtTot1 = new JTextField();
		// Clicking the read-only field opens the edit dialog seeded with the shown count. The
		// field text must parse as a long, which holds once setValues has filled it; before that
		// the text is empty and Long.valueOf throws NumberFormatException.
		txtTot1.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modifyTotalizer(Long.valueOf(txtTot1.getText().toString()), 0);
			}
		});
		// Not editable, so the dialog is the only way to change a count; the dialog records a
		// pending write and does not alter this text.
		txtTot1.setEditable(false);
		txtTot1.setHorizontalAlignment(SwingConstants.RIGHT);
		txtTot1.setFont(new Font("Tahoma", Font.BOLD, 11));
		txtTot1.setBounds(35, 30, 86, 20);
		pnlReadings.add(txtTot1);
		txtTot1.setColumns(10);
		
		// Captions are looked up by key through FacileParam.loadLanguage once, while the panel is
		// built, and are not refreshed afterwards.
		JLabel lblTot1 = new JLabel(FacileParam.loadLanguage("lblTot1"));
		lblTot1.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblTot1.setBounds(35, 11, 86, 14);
		pnlReadings.add(lblTot1);
		
		pnlTot2 = new JPanel();
		pnlTot2.setForeground(Color.BLACK);
		pnlTot2.setBackground(Color.WHITE);
		pnlTot2.setBounds(10, 80, 20, 20);
		pnlReadings.add(pnlTot2);
		
		JLabel lblTot2 = new JLabel(FacileParam.loadLanguage("lblTot2"));
		lblTot2.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblTot2.setBounds(35, 61, 86, 14);
		pnlReadings.add(lblTot2);
		
		txtTot2 = new JTextField();
		txtTot2.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// The second argument is this totalizer's offset in valuesTotalizer. Each
				// totalizer spans two entries, so field N passes 2*(N-1): here (2-1)*2 = 2, and up
				// to 22 for field 12. These are the same offsets setValues decodes.
				modifyTotalizer(Long.valueOf(txtTot2.getText().toString()), 2);
			}
		});
		txtTot2.setEditable(false);
		txtTot2.setHorizontalAlignment(SwingConstants.RIGHT);
		txtTot2.setFont(new Font("Tahoma", Font.BOLD, 11));
		txtTot2.setColumns(10);
		txtTot2.setBounds(35, 80, 86, 20);
		pnlReadings.add(txtTot2);
		
		pnlTot3 = new JPanel();
		pnlTot3.setForeground(Color.BLACK);
		pnlTot3.setBackground(Color.WHITE);
		pnlTot3.setBounds(10, 130, 20, 20);
		pnlReadings.add(pnlTot3);
		
		JLabel lblTot3 = new JLabel(FacileParam.loadLanguage("lblTot3"));
		lblTot3.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblTot3.setBounds(35, 111, 86, 14);
		pnlReadings.add(lblTot3);
		
		txtTot3 = new JTextField();
		txtTot3.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modifyTotalizer(Long.valueOf(txtTot3.getText().toString()), 4);
			}
		});
		txtTot3.setEditable(false);
		txtTot3.setHorizontalAlignment(SwingConstants.RIGHT);
		txtTot3.setFont(new Font("Tahoma", Font.BOLD, 11));
		txtTot3.setColumns(10);
		txtTot3.setBounds(35, 130, 86, 20);
		pnlReadings.add(txtTot3);
		
		pnlTot4 = new JPanel();
		pnlTot4.setForeground(Color.BLACK);
		pnlTot4.setBackground(Color.WHITE);
		pnlTot4.setBounds(10, 180, 20, 20);
		pnlReadings.add(pnlTot4);
		
		JLabel lblTot4 = new JLabel(FacileParam.loadLanguage("lblTot4"));
		lblTot4.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblTot4.setBounds(35, 161, 86, 14);
		pnlReadings.add(lblTot4);
		
		txtTot4 = new JTextField();
		txtTot4.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modifyTotalizer(Long.valueOf(txtTot4.getText().toString()), 6);
			}
		});
		txtTot4.setEditable(false);
		txtTot4.setHorizontalAlignment(SwingConstants.RIGHT);
		txtTot4.setFont(new Font("Tahoma", Font.BOLD, 11));
		txtTot4.setColumns(10);
		txtTot4.setBounds(35, 180, 86, 20);
		pnlReadings.add(txtTot4);
		
		pnlTot5 = new JPanel();
		pnlTot5.setForeground(Color.BLACK);
		pnlTot5.setBackground(Color.WHITE);
		pnlTot5.setBounds(10, 230, 20, 20);
		pnlReadings.add(pnlTot5);
		
		JLabel lblTot5 = new JLabel(FacileParam.loadLanguage("lblTot5"));
		lblTot5.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblTot5.setBounds(35, 211, 86, 14);
		pnlReadings.add(lblTot5);
		
		txtTot5 = new JTextField();
		txtTot5.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modifyTotalizer(Long.valueOf(txtTot5.getText().toString()), 8);
			}
		});
		txtTot5.setEditable(false);
		txtTot5.setHorizontalAlignment(SwingConstants.RIGHT);
		txtTot5.setFont(new Font("Tahoma", Font.BOLD, 11));
		txtTot5.setColumns(10);
		txtTot5.setBounds(35, 230, 86, 20);
		pnlReadings.add(txtTot5);
		
		pnlTot6 = new JPanel();
		pnlTot6.setForeground(Color.BLACK);
		pnlTot6.setBackground(Color.WHITE);
		pnlTot6.setBounds(10, 280, 20, 20);
		pnlReadings.add(pnlTot6);
		
		JLabel lblTot6 = new JLabel(FacileParam.loadLanguage("lblTot6"));
		lblTot6.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblTot6.setBounds(35, 261, 86, 14);
		pnlReadings.add(lblTot6);
		
		txtTot6 = new JTextField();
		txtTot6.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modifyTotalizer(Long.valueOf(txtTot6.getText().toString()), 10);
			}
		});
		txtTot6.setEditable(false);
		txtTot6.setHorizontalAlignment(SwingConstants.RIGHT);
		txtTot6.setFont(new Font("Tahoma", Font.BOLD, 11));
		txtTot6.setColumns(10);
		txtTot6.setBounds(35, 280, 86, 20);
		pnlReadings.add(txtTot6);
		
		pnlTot7 = new JPanel();
		pnlTot7.setForeground(Color.BLACK);
		pnlTot7.setBackground(Color.WHITE);
		// The second column starts here at x 147 and repeats the row pattern from y 30.
		pnlTot7.setBounds(147, 30, 20, 20);
		pnlReadings.add(pnlTot7);
		
		JLabel lblTot7 = new JLabel(FacileParam.loadLanguage("lblTot7"));
		lblTot7.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblTot7.setBounds(172, 11, 86, 14);
		pnlReadings.add(lblTot7);
		
		txtTot7 = new JTextField();
		txtTot7.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modifyTotalizer(Long.valueOf(txtTot7.getText().toString()), 12);
			}
		});
		txtTot7.setEditable(false);
		txtTot7.setHorizontalAlignment(SwingConstants.RIGHT);
		txtTot7.setFont(new Font("Tahoma", Font.BOLD, 11));
		txtTot7.setColumns(10);
		txtTot7.setBounds(172, 30, 86, 20);
		pnlReadings.add(txtTot7);
		
		pnlTot8 = new JPanel();
		pnlTot8.setForeground(Color.BLACK);
		pnlTot8.setBackground(Color.WHITE);
		pnlTot8.setBounds(147, 80, 20, 20);
		pnlReadings.add(pnlTot8);
		
		JLabel lblTot8 = new JLabel(FacileParam.loadLanguage("lblTot8"));
		lblTot8.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblTot8.setBounds(172, 61, 86, 14);
		pnlReadings.add(lblTot8);
		
		txtTot8 = new JTextField();
		txtTot8.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modifyTotalizer(Long.valueOf(txtTot8.getText().toString()), 14);
			}
		});
		txtTot8.setEditable(false);
		txtTot8.setHorizontalAlignment(SwingConstants.RIGHT);
		txtTot8.setFont(new Font("Tahoma", Font.BOLD, 11));
		txtTot8.setColumns(10);
		txtTot8.setBounds(172, 80, 86, 20);
		pnlReadings.add(txtTot8);
		
		pnlTot9 = new JPanel();
		pnlTot9.setForeground(Color.BLACK);
		pnlTot9.setBackground(Color.WHITE);
		pnlTot9.setBounds(147, 130, 20, 20);
		pnlReadings.add(pnlTot9);
		
		JLabel lblTot9 = new JLabel(FacileParam.loadLanguage("lblTot9"));
		lblTot9.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblTot9.setBounds(172, 111, 86, 14);
		pnlReadings.add(lblTot9);
		
		txtTot9 = new JTextField();
		txtTot9.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modifyTotalizer(Long.valueOf(txtTot9.getText().toString()), 16);
			}
		});
		txtTot9.setEditable(false);
		txtTot9.setHorizontalAlignment(SwingConstants.RIGHT);
		txtTot9.setFont(new Font("Tahoma", Font.BOLD, 11));
		txtTot9.setColumns(10);
		txtTot9.setBounds(172, 130, 86, 20);
		pnlReadings.add(txtTot9);
		
		pnlTot10 = new JPanel();
		pnlTot10.setForeground(Color.BLACK);
		pnlTot10.setBackground(Color.WHITE);
		pnlTot10.setBounds(147, 180, 20, 20);
		pnlReadings.add(pnlTot10);
		
		JLabel lblTot10 = new JLabel(FacileParam.loadLanguage("lblTot10"));
		lblTot10.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblTot10.setBounds(172, 161, 86, 14);
		pnlReadings.add(lblTot10);
		
		txtTot10 = new JTextField();
		txtTot10.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modifyTotalizer(Long.valueOf(txtTot10.getText().toString()), 18);
			}
		});
		txtTot10.setEditable(false);
		txtTot10.setHorizontalAlignment(SwingConstants.RIGHT);
		txtTot10.setFont(new Font("Tahoma", Font.BOLD, 11));
		txtTot10.setColumns(10);
		txtTot10.setBounds(172, 180, 86, 20);
		pnlReadings.add(txtTot10);
		
		pnlTot11 = new JPanel();
		pnlTot11.setForeground(Color.BLACK);
		pnlTot11.setBackground(Color.WHITE);
		pnlTot11.setBounds(147, 230, 20, 20);
		pnlReadings.add(pnlTot11);
		
		JLabel lblTot11 = new JLabel(FacileParam.loadLanguage("lblTot11"));
		lblTot11.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblTot11.setBounds(172, 211, 86, 14);
		pnlReadings.add(lblTot11);
		
		txtTot11 = new JTextField();
		txtTot11.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modifyTotalizer(Long.valueOf(txtTot11.getText().toString()), 20);
			}
		});
		txtTot11.setEditable(false);
		txtTot11.setHorizontalAlignment(SwingConstants.RIGHT);
		txtTot11.setFont(new Font("Tahoma", Font.BOLD, 11));
		txtTot11.setColumns(10);
		txtTot11.setBounds(172, 230, 86, 20);
		pnlReadings.add(txtTot11);
		
		pnlTot12 = new JPanel();
		pnlTot12.setForeground(Color.BLACK);
		pnlTot12.setBackground(Color.WHITE);
		pnlTot12.setBounds(147, 280, 20, 20);
		pnlReadings.add(pnlTot12);
		
		JLabel lblTot12 = new JLabel(FacileParam.loadLanguage("lblTot12"));
		lblTot12.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblTot12.setBounds(172, 261, 86, 14);
		pnlReadings.add(lblTot12);
		
		txtTot12 = new JTextField();
		txtTot12.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modifyTotalizer(Long.valueOf(txtTot12.getText().toString()), 22);
			}
		});
		txtTot12.setEditable(false);
		txtTot12.setHorizontalAlignment(SwingConstants.RIGHT);
		txtTot12.setFont(new Font("Tahoma", Font.BOLD, 11));
		txtTot12.setColumns(10);
		txtTot12.setBounds(172, 280, 86, 20);
		pnlReadings.add(txtTot12);
		
		// Bordered box holding the twelve clickable overflow/underflow squares; the child
		// coordinates below are relative to this box.
		pnlOverflowUnderflow = new JPanel();
		pnlOverflowUnderflow.setBorder(new LineBorder(new Color(0, 0, 0)));
		pnlOverflowUnderflow.setBounds(308, 25, 372, 100);
		pnlReadings.add(pnlOverflowUnderflow);
		pnlOverflowUnderflow.setLayout(null);
		
		pnlOU1 = new JPanel();
		// Clicking asks for the opposite of the last reported state of this channel. Square N
		// passes N - 1, the index used in overunderStatusArray and overunderStatusArrayTemp.
		pnlOU1.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modifyValue(0);
			}
		});
		pnlOU1.setForeground(Color.BLACK);
		pnlOU1.setBackground(Color.WHITE);
		// Squares step 30 px across from x 10, so square 12 sits at 10 + 11*30 = 340, just inside
		// the 372 px box.
		pnlOU1.setBounds(10, 69, 20, 20);
		pnlOverflowUnderflow.add(pnlOU1);
		
		pnlOU2 = new JPanel();
		pnlOU2.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modifyValue(1);
			}
		});
		pnlOU2.setForeground(Color.BLACK);
		pnlOU2.setBackground(Color.WHITE);
		pnlOU2.setBounds(40, 69, 20, 20);
		pnlOverflowUnderflow.add(pnlOU2);
		
		pnlOU3 = new JPanel();
		pnlOU3.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modifyValue(2);
			}
		});
		pnlOU3.setForeground(Color.BLACK);
		pnlOU3.setBackground(Color.WHITE);
		pnlOU3.setBounds(70, 69, 20, 20);
		pnlOverflowUnderflow.add(pnlOU3);
		
		pnlOU4 = new JPanel();
		pnlOU4.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modifyValue(3);
			}
		});
		pnlOU4.setForeground(Color.BLACK);
		pnlOU4.setBackground(Color.WHITE);
		pnlOU4.setBounds(100, 69, 20, 20);
		pnlOverflowUnderflow.add(pnlOU4);
		
		pnlOU5 = new JPanel();
		pnlOU5.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modifyValue(4);
			}
		});
		pnlOU5.setForeground(Color.BLACK);
		pnlOU5.setBackground(Color.WHITE);
		pnlOU5.setBounds(130, 69, 20, 20);
		pnlOverflowUnderflow.add(pnlOU5);
		
		pnlOU6 = new JPanel();
		pnlOU6.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modifyValue(5);
			}
		});
		pnlOU6.setForeground(Color.BLACK);
		pnlOU6.setBackground(Color.WHITE);
		pnlOU6.setBounds(160, 69, 20, 20);
		pnlOverflowUnderflow.add(pnlOU6);
		
		pnlOU7 = new JPanel();
		pnlOU7.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modifyValue(6);
			}
		});
		pnlOU7.setForeground(Color.BLACK);
		pnlOU7.setBackground(Color.WHITE);
		pnlOU7.setBounds(190, 69, 20, 20);
		pnlOverflowUnderflow.add(pnlOU7);
		
		pnlOU8 = new JPanel();
		pnlOU8.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modifyValue(7);
			}
		});
		pnlOU8.setForeground(Color.BLACK);
		pnlOU8.setBackground(Color.WHITE);
		pnlOU8.setBounds(220, 69, 20, 20);
		pnlOverflowUnderflow.add(pnlOU8);
		
		pnlOU9 = new JPanel();
		pnlOU9.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modifyValue(8);
			}
		});
		pnlOU9.setForeground(Color.BLACK);
		pnlOU9.setBackground(Color.WHITE);
		pnlOU9.setBounds(250, 69, 20, 20);
		pnlOverflowUnderflow.add(pnlOU9);
		
		pnlOU10 = new JPanel();
		pnlOU10.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modifyValue(9);
			}
		});
		pnlOU10.setForeground(Color.BLACK);
		pnlOU10.setBackground(Color.WHITE);
		pnlOU10.setBounds(280, 69, 20, 20);
		pnlOverflowUnderflow.add(pnlOU10);
		
		pnlOU11 = new JPanel();
		pnlOU11.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modifyValue(10);
			}
		});
		pnlOU11.setForeground(Color.BLACK);
		pnlOU11.setBackground(Color.WHITE);
		pnlOU11.setBounds(310, 69, 20, 20);
		pnlOverflowUnderflow.add(pnlOU11);
		
		pnlOU12 = new JPanel();
		pnlOU12.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				modifyValue(11);
			}
		});
		pnlOU12.setForeground(Color.BLACK);
		pnlOU12.setBackground(Color.WHITE);
		pnlOU12.setBounds(340, 69, 20, 20);
		pnlOverflowUnderflow.add(pnlOU12);
		
		// Number captions sit at y 50 above the squares at y 69 and share their x values, so
		// caption i lines up with square i.
		label = new JLabel("1");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setBounds(10, 50, 20, 14);
		pnlOverflowUnderflow.add(label);
		
		label_1 = new JLabel("2");
		label_1.setHorizontalAlignment(SwingConstants.CENTER);
		label_1.setBounds(40, 50, 20, 14);
		pnlOverflowUnderflow.add(label_1);
		
		label_2 = new JLabel("3");
		label_2.setHorizontalAlignment(SwingConstants.CENTER);
		label_2.setBounds(70, 50, 20, 14);
		pnlOverflowUnderflow.add(label_2);
		
		label_3 = new JLabel("4");
		label_3.setHorizontalAlignment(SwingConstants.CENTER);
		label_3.setBounds(100, 50, 20, 14);
		pnlOverflowUnderflow.add(label_3);
		
		label_4 = new JLabel("5");
		label_4.setHorizontalAlignment(SwingConstants.CENTER);
		label_4.setBounds(130, 50, 20, 14);
		pnlOverflowUnderflow.add(label_4);
		
		label_5 = new JLabel("6");
		label_5.setHorizontalAlignment(SwingConstants.CENTER);
		label_5.setBounds(160, 50, 20, 14);
		pnlOverflowUnderflow.add(label_5);
		
		label_6 = new JLabel("7");
		label_6.setHorizontalAlignment(SwingConstants.CENTER);
		label_6.setBounds(190, 50, 20, 14);
		pnlOverflowUnderflow.add(label_6);
		
		label_7 = new JLabel("8");
		label_7.setHorizontalAlignment(SwingConstants.CENTER);
		label_7.setBounds(220, 50, 20, 14);
		pnlOverflowUnderflow.add(label_7);
		
		label_8 = new JLabel("9");
		label_8.setHorizontalAlignment(SwingConstants.CENTER);
		label_8.setBounds(250, 50, 20, 14);
		pnlOverflowUnderflow.add(label_8);
		
		label_9 = new JLabel("10");
		label_9.setHorizontalAlignment(SwingConstants.CENTER);
		label_9.setBounds(280, 50, 20, 14);
		pnlOverflowUnderflow.add(label_9);
		
		label_10 = new JLabel("11");
		label_10.setHorizontalAlignment(SwingConstants.CENTER);
		label_10.setBounds(310, 50, 20, 14);
		pnlOverflowUnderflow.add(label_10);
		
		label_11 = new JLabel("12");
		label_11.setHorizontalAlignment(SwingConstants.CENTER);
		label_11.setBounds(340, 50, 20, 14);
		pnlOverflowUnderflow.add(label_11);
		
		// The heading spans the full box width of 372, so centered text lands in the middle of the
		// box.
		lblOverflowunderflow = new JLabel(FacileParam.loadLanguage("lblOverFlowUnderflow"));
		lblOverflowunderflow.setHorizontalAlignment(SwingConstants.CENTER);
		lblOverflowunderflow.setBounds(0, 11, 372, 14);
		pnlOverflowUnderflow.add(lblOverflowunderflow);
		
		pnlManualDigOut = new JPanel();
		pnlManualDigOut.setBorder(new LineBorder(new Color(0, 0, 0)));
		pnlManualDigOut.setBounds(308, 130, 194, 91);
		pnlReadings.add(pnlManualDigOut);
		pnlManualDigOut.setLayout(null);
		
		// Heading of the four-output box; the clickable squares below toggle outputs through
		// manualDigOut.
		lblManualOnoff = new JLabel(FacileParam.loadLanguage("lblManualOnOff"));
		lblManualOnoff.setHorizontalAlignment(SwingConstants.CENTER);
		lblManualOnoff.setBounds(10, 11, 170, 14);
		pnlManualDigOut.add(lblManualOnoff);
		
		label_12 = new JLabel("1");
		label_12.setHorizontalAlignment(SwingConstants.CENTER);
		label_12.setBounds(40, 36, 20, 14);
		pnlManualDigOut.add(label_12);
		
		pnlDigOut1 = new JPanel();
		// The first argument indexes onoffdigoutStatusArray and digOutStatusArrayTemp, 0 to 3 for
		// squares 1 to 4. The second runs from 12 to 15 across the same squares.
		pnlDigOut1.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				manualDigOut(0, 12);
			}
		});
		pnlDigOut1.setForeground(Color.BLACK);
		pnlDigOut1.setBackground(Color.WHITE);
		pnlDigOut1.setBounds(40, 55, 20, 20);
		pnlManualDigOut.add(pnlDigOut1);
		
		label_13 = new JLabel("2");
		label_13.setHorizontalAlignment(SwingConstants.CENTER);
		label_13.setBounds(70, 36, 20, 14);
		pnlManualDigOut.add(label_13);
		
		pnlDigOut2 = new JPanel();
		pnlDigOut2.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				manualDigOut(1, 13);
			}
		});
		pnlDigOut2.setForeground(Color.BLACK);
		pnlDigOut2.setBackground(Color.WHITE);
		pnlDigOut2.setBounds(70, 55, 20, 20);
		pnlManualDigOut.add(pnlDigOut2);
		
		label_14 = new JLabel("3");
		label_14.setHorizontalAlignment(SwingConstants.CENTER);
		label_14.setBounds(100, 36, 20, 14);
		pnlManualDigOut.add(label_14);
		
		pnlDigOut3 = new JPanel();
		pnlDigOut3.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				manualDigOut(2, 14);
			}
		});
		pnlDigOut3.setForeground(Color.BLACK);
		pnlDigOut3.setBackground(Color.WHITE);
		pnlDigOut3.setBounds(100, 55, 20, 20);
		pnlManualDigOut.add(pnlDigOut3);
		
		label_15 = new JLabel("4");
		label_15.setHorizontalAlignment(SwingConstants.CENTER);
		label_15.setBounds(130, 36, 20, 14);
		pnlManualDigOut.add(label_15);
		
		pnlDigOut4 = new JPanel();
		pnlDigOut4.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				manualDigOut(3, 15);
			}
		});
		pnlDigOut4.setForeground(Color.BLACK);
		pnlDigOut4.setBackground(Color.WHITE);
		pnlDigOut4.setBounds(130, 55, 20, 20);
		pnlManualDigOut.add(pnlDigOut4);
		
		// Alarm squares are created out of row order (1, 5, 2, 3, 4, 6, 7, 8), and captions pair
		// with squares only by matching y. Square 1 at 145 goes with lblFailEepromCalib, 2 at 170
		// with lbFailConfEprom, 3 at 195 with lblFailHW, 4 at 220 with lbFailLog, 5 at 245 with
		// lblFailRTC, 6 at 271 with lblFailEeprom, 7 at 297 with lblFailFramInit, and 8 at 323
		// with lblIFailFram.
		pnlErr1 = new JPanel();
		pnlErr1.setBounds(520, 145, 15, 15);
		pnlReadings.add(pnlErr1);
		pnlErr1.setBackground(Color.RED);
		pnlErr1.setForeground(Color.BLACK);
		
		
		JLabel lblFailEepromCalib = new JLabel(FacileParam.loadLanguage("lblFailEepromCalib"));
		lblFailEepromCalib.setBounds(545, 145, 135, 14);
		pnlReadings.add(lblFailEepromCalib);
		
		pnlErr5 = new JPanel();
		pnlErr5.setBounds(520, 245, 15, 15);
		pnlReadings.add(pnlErr5);
		pnlErr5.setForeground(Color.BLACK);
		pnlErr5.setBackground(Color.RED);
		
		pnlErr2 = new JPanel();
		pnlErr2.setBounds(520, 170, 15, 15);
		pnlReadings.add(pnlErr2);
		pnlErr2.setForeground(Color.BLACK);
		pnlErr2.setBackground(Color.RED);
		
		pnlErr3 = new JPanel();
		pnlErr3.setBounds(520, 195, 15, 15);
		pnlReadings.add(pnlErr3);
		pnlErr3.setForeground(Color.BLACK);
		pnlErr3.setBackground(Color.RED);
		
		pnlErr4 = new JPanel();
		pnlErr4.setBounds(520, 220, 15, 15);
		pnlReadings.add(pnlErr4);
		pnlErr4.setForeground(Color.BLACK);
		pnlErr4.setBackground(Color.RED);
		
		JLabel lbFailConfEprom = new JLabel(FacileParam.loadLanguage("lbFailConfEprom"));
		lbFailConfEprom.setBounds(545, 171, 154, 14);
		pnlReadings.add(lbFailConfEprom);
		
		JLabel lbFailLog = new JLabel(FacileParam.loadLanguage("lbFailLog"));
		lbFailLog.setBounds(545, 221, 124, 14);
		pnlReadings.add(lbFailLog);
		
		JLabel lblIFailFram = new JLabel(FacileParam.loadLanguage("lblIFailFram"));
		lblIFailFram.setBounds(545, 324, 135, 14);
		pnlReadings.add(lblIFailFram);
		
		lblFailHW = new JLabel(FacileParam.loadLanguage("lblFailHW"));
		lblFailHW.setBounds(545, 195, 135, 14);
		pnlReadings.add(lblFailHW);
		
		// Box listing the state of each of the four outputs as text, one line per output, 20 px
		// apart.
		pnlDigOutStatus = new JPanel();
		pnlDigOutStatus.setBorder(new LineBorder(new Color(0, 0, 0)));
		pnlDigOutStatus.setBounds(308, 227, 194, 124);
		pnlReadings.add(pnlDigOutStatus);
		pnlDigOutStatus.setLayout(null);
		
		lblDigOutStatus = new JLabel(FacileParam.loadLanguage("lblDigOutStatus"));
		lblDigOutStatus.setHorizontalAlignment(SwingConstants.CENTER);
		lblDigOutStatus.setBounds(10, 11, 174, 14);
		pnlDigOutStatus.add(lblDigOutStatus);
		
		// Shows "-" until the first setValues, which then picks an "o" or "c" language key per
		// output.
		lblswitch1 = new JLabel("-");
		lblswitch1.setBounds(10, 36, 174, 14);
		pnlDigOutStatus.add(lblswitch1);
		
		lblswitch2 = new JLabel("-");
		lblswitch2.setBounds(10, 56, 174, 14);
		pnlDigOutStatus.add(lblswitch2);
		
		lblswitch3 = new JLabel("-");
		lblswitch3.setBounds(10, 76, 174, 14);
		pnlDigOutStatus.add(lblswitch3);
		
		lblswitch4 = new JLabel("-");
		lblswitch4.setBounds(10, 96, 174, 14);
		pnlDigOutStatus.add(lblswitch4);
		
		pnlErr6 = new JPanel();
		pnlErr6.setForeground(Color.BLACK);
		pnlErr6.setBackground(Color.RED);
		pnlErr6.setBounds(520, 271, 15, 15);
		pnlReadings.add(pnlErr6);
		
		lblFailEeprom = new JLabel(FacileParam.loadLanguage("lblFailEeprom"));
		lblFailEeprom.setBounds(545, 272, 135, 14);
		pnlReadings.add(lblFailEeprom);
		
		pnlErr7 = new JPanel();
		pnlErr7.setForeground(Color.BLACK);
		pnlErr7.setBackground(Color.RED);
		pnlErr7.setBounds(520, 297, 15, 15);
		pnlReadings.add(pnlErr7);
		
		lblFailRTC = new JLabel(FacileParam.loadLanguage("lblFailRTC"));
		lblFailRTC.setBounds(545, 246, 154, 14);
		pnlReadings.add(lblFailRTC);
		
		pnlErr8 = new JPanel();
		pnlErr8.setForeground(Color.BLACK);
		pnlErr8.setBackground(Color.RED);
		pnlErr8.setBounds(520, 323, 15, 15);
		pnlReadings.add(pnlErr8);
		
		JLabel lblFailFramInit = new JLabel(FacileParam.loadLanguage("lblFailFramInit"));
		lblFailFramInit.setBounds(545, 299, 135, 14);
		pnlReadings.add(lblFailFramInit);
		
		
		// The progress bar and the status line are added to the outer panel below the tabbed pane,
		// not inside a tab.
		pBar = new JProgressBar();
		pBar.setBounds(335, 459, 108, 14);
		add(pBar);
		
		lblCommunication = new JLabel("-");
		lblCommunication.setHorizontalTextPosition(SwingConstants.CENTER);
		lblCommunication.setHorizontalAlignment(SwingConstants.CENTER);
		lblCommunication.setFont(new Font("Tahoma", Font.BOLD, 11));
		lblCommunication.setBounds(10, 434, 754, 14);
		add(lblCommunication);
		
		// jf is stored last. The click handlers only read it when a click happens, after the
		// constructor has returned, so the late assignment is in time.
		jf = ff;
	}
	public void setEventHandler (EventsInterface evh) {
		ev_handler = evh;
	}
	/**
	 * Refreshes every indicator from one round of data. Each array must reach the indices read:
	 * totalizerStatusArray and overunderStatusArray to 11, alarmArray to 7, and digOutStatusArray
	 * to 3. A shorter array throws ArrayIndexOutOfBoundsException part-way, after earlier widgets
	 * were already updated.
	 */
	public void setValues( int[] valuesTotalizer, int[] totalizerStatusArray, int[] overunderStatusArray, int[] onoffdigoutArray, int[] alarmArray, int[] digOutStatusArray) {
			// Keeps the caller's arrays by reference; modifyValue and manualDigOut later toggle
			// against these last reported states.
			this.overunderStatusArray = overunderStatusArray;
			this.onoffdigoutStatusArray = digOutStatusArray;
			
			// Each totalizer comes from fapp.modbus_lsw_to_long applied to valuesTotalizer at an
			// even offset, so totalizer N uses offset 2*(N-1). These are the same offsets the
			// field click handlers pass to modifyTotalizer.
			txtTot1.setText(String.valueOf(fapp.modbus_lsw_to_long(valuesTotalizer,  0)));
            txtTot2.setText(String.valueOf(fapp.modbus_lsw_to_long(valuesTotalizer,  2)));
            txtTot3.setText(String.valueOf(fapp.modbus_lsw_to_long(valuesTotalizer,  4)));
            txtTot4.setText(String.valueOf(fapp.modbus_lsw_to_long(valuesTotalizer,  6)));
            txtTot5.setText(String.valueOf(fapp.modbus_lsw_to_long(valuesTotalizer,  8)));
            txtTot6.setText(String.valueOf(fapp.modbus_lsw_to_long(valuesTotalizer, 10)));
            txtTot7.setText(String.valueOf(fapp.modbus_lsw_to_long(valuesTotalizer, 12)));
            txtTot8.setText(String.valueOf(fapp.modbus_lsw_to_long(valuesTotalizer, 14)));
            txtTot9.setText(String.valueOf(fapp.modbus_lsw_to_long(valuesTotalizer, 16)));
            txtTot10.setText(String.valueOf(fapp.modbus_lsw_to_long(valuesTotalizer, 18)));
            txtTot11.setText(String.valueOf(fapp.modbus_lsw_to_long(valuesTotalizer, 20)));
            txtTot12.setText(String.valueOf(fapp.modbus_lsw_to_long(valuesTotalizer, 22)));
				// totalizer status
				if (totalizerStatusArray[0] == 1) {
					// Green only when the status is exactly 1; 0 or any other value falls to the
					// white branch.
					pnlTot1.setBackground(Color.green); 
				}
				else {
					pnlTot1.setBackground(Color.white); 
				}
				if (totalizerStatusArray[1] == 1) {
					pnlTot2.setBackground(Color.green); 
				}
				else {
					pnlTot2.setBackground(Color.white); 
				}
				if (totalizerStatusArray[2] == 1) {
					pnlTot3.setBackground(Color.green); 
				}
				else {
					pnlTot3.setBackground(Color.white); 
				}
				
				if (totalizerStatusArray[3] == 1) {
					pnlTot4.setBackground(Color.green); 
				}
				else {
					pnlTot4.setBackground(Color.white); 
				}
				if (totalizerStatusArray[4] == 1) {
					pnlTot5.setBackground(Color.green); 
				}
				else {
					pnlTot5.setBackground(Color.white); 
				}
				if (totalizerStatusArray[5] == 1) {
					pnlTot6.setBackground(Color.green); 
				}
				else {
					pnlTot6.setBackground(Color.white); 
				}
				if (totalizerStatusArray[6] == 1) {
					pnlTot7.setBackground(Color.green); 
				}
				else {
					pnlTot7.setBackground(Color.white); 
				}
				if (totalizerStatusArray[7] == 1) {
					pnlTot8.setBackground(Color.green); 
				}
				else {
					pnlTot8.setBackground(Color.white); 
				}
				if (totalizerStatusArray[8] == 1) {
					pnlTot9.setBackground(Color.green); 
				}
				else {
					pnlTot9.setBackground(Color.white); 
				}
				if (totalizerStatusArray[9] == 1) {
					pnlTot10.setBackground(Color.green); 
				}
				else {
					pnlTot10.setBackground(Color.white); 
				}
				if (totalizerStatusArray[10] == 1) {
					pnlTot11.setBackground(Color.green); 
				}
				else {
					pnlTot11.setBackground(Color.white); 
				}
				if (totalizerStatusArray[11] == 1) {
					pnlTot12.setBackground(Color.green); 
				}
				else {
					pnlTot12.setBackground(Color.white); 
				}
				//Overflow-Underflow
				if (overunderStatusArray[0] == 0) {
					// This test is inverted compared with the totalizers: 0 means white, and every
					// non-zero value, not just 1, turns the square red.
					pnlOU1.setBackground(Color.white); 
				}
				else {
					pnlOU1.setBackground(Color.red); 
				}
				if (overunderStatusArray[1] == 0) {
					pnlOU2.setBackground(Color.white); 
				}
				else {
					pnlOU2.setBackground(Color.red); 
				}
				if (overunderStatusArray[2] == 0) {
					pnlOU3.setBackground(Color.white); 
				}
				else {
					pnlOU3.setBackground(Color.red); 
				}
				if (overunderStatusArray[3] == 0) {
					pnlOU4.setBackground(Color.white); 
				}
				else {
					pnlOU4.setBackground(Color.red); 
				}
				if (overunderStatusArray[4] == 0) {
					pnlOU5.setBackground(Color.white); 
				}
				else {
					pnlOU5.setBackground(Color.red); 
				}
				if (overunderStatusArray[5] == 0) {
					pnlOU6.setBackground(Color.white); 
				}
				else {
					pnlOU6.setBackground(Color.red); 
				}
				if (overunderStatusArray[6] == 0) {
					pnlOU7.setBackground(Color.white); 
				}
				else {
					pnlOU7.setBackground(Color.red); 
				}
				if (overunderStatusArray[7] == 0) {
					pnlOU8.setBackground(Color.white); 
				}
				else {
					pnlOU8.setBackground(Color.red); 
				}	
				if (overunderStatusArray[8] == 0) {
					pnlOU9.setBackground(Color.white); 
				}
				else {
					pnlOU9.setBackground(Color.red); 
				}	
				if (overunderStatusArray[9] == 0) {
					pnlOU10.setBackground(Color.white); 
				}
				else {
					pnlOU10.setBackground(Color.red); 
				}	
				if (overunderStatusArray[10] == 0) {
					pnlOU11.setBackground(Color.white); 
				}
				else {
					pnlOU11.setBackground(Color.red); 
				}	
				if (overunderStatusArray[11] == 0) {
					pnlOU12.setBackground(Color.white); 
				}
				else {
					pnlOU12.setBackground(Color.red); 
				}	
				
				//Dig Out
				if (digOutStatusArray[0] == 0) {
					// An output state of 0 shows green and anything else white; the same 0 selects
					// the "o" text in the output labels further down.
					pnlDigOut1.setBackground(Color.green); 
				}
				else {
					pnlDigOut1.setBackground(Color.white); 
				}
				if (digOutStatusArray[1] == 0) {
					pnlDigOut2.setBackground(Color.green); 
				}
				else {
					pnlDigOut2.setBackground(Color.white); 
				}
				if (digOutStatusArray[2] == 0) {
					pnlDigOut3.setBackground(Color.green); 
				}
				else {
					pnlDigOut3.setBackground(Color.white); 
				}
				if (digOutStatusArray[3] == 0) {
					pnlDigOut4.setBackground(Color.green); 
				}
				else {
					pnlDigOut4.setBackground(Color.white); 
				}
				
				
				//alarm
				if (alarmArray[0] == 1) {
					// Alarms turn red only for exactly 1 and green for everything else, so an
					// alarm square is never left white once data arrives.
					pnlErr1.setBackground(Color.red); 
					}
				else {
					pnlErr1.setBackground(Color.green); 
				}
				if (alarmArray[1] == 1) {
					pnlErr2.setBackground(Color.red);
				}
				else {
					pnlErr2.setBackground(Color.green);
				}
				if (alarmArray[2] == 1) {
					pnlErr3.setBackground(Color.red);
				}
				else {
					pnlErr3.setBackground(Color.green);
				}
				if (alarmArray[3] == 1) {
					pnlErr4.setBackground(Color.red);
				}
				else {
					pnlErr4.setBackground(Color.green);
				}
				if (alarmArray[4] == 1) {
					pnlErr5.setBackground(Color.red);
				}
				else {
					pnlErr5.setBackground(Color.green);
				}
				if (alarmArray[5] == 1) {
					pnlErr6.setBackground(Color.red);
				}
				else {
					pnlErr6.setBackground(Color.green);
				}
				if (alarmArray[6] == 1) {
					pnlErr7.setBackground(Color.red);
				}
				else {
					pnlErr7.setBackground(Color.green);
				}
				if (alarmArray[7] == 1) {
					pnlErr8.setBackground(Color.red);
				}
				else {
					pnlErr8.setBackground(Color.green);
				}
				
				// For each of the four outputs, 0 picks the language key ending in "o" and any
				// other value the key ending in "c".
				if (digOutStatusArray[0] ==  0) {
					lblswitch1.setText(FacileParam.loadLanguage("lblswitch1o"));
				}
				else {
					lblswitch1.setText(FacileParam.loadLanguage("lblswitch1c"));
			}
				if (digOutStatusArray[1] ==  0) {
					lblswitch2.setText(FacileParam.loadLanguage("lblswitch2o"));
				}
				else {
					lblswitch2.setText(FacileParam.loadLanguage("lblswitch2c"));
			}
				if (digOutStatusArray[2] ==  0) {
					lblswitch3.setText(FacileParam.loadLanguage("lblswitch3o"));
				}
				else {
					lblswitch3.setText(FacileParam.loadLanguage("lblswitch3c"));
			}
				if (digOutStatusArray[3] ==  0) {
					lblswitch4.setText(FacileParam.loadLanguage("lblswitch4o"));
				}
				else {
					lblswitch4.setText(FacileParam.loadLanguage("lblswitch4c"));
			}
	}
	
	/**
	 * This has an empty body, as do colorReadingBoxes, setNoCommunication and setHwVersion, so
	 * calling any of them leaves the panel unchanged.
	 */
	public void setNessunValore() {
	}
	
	public void colorReadingBoxes() {
	}
	
	public void setNoCommunication( boolean enabled ) {
	}
	
	public void setPbar( int v ) {
		pBar.setValue(v);
	}
	
	/**
	 * Advances the bar by 10 and wraps. 90 becomes 100, while 100 would become 110 and is reset to
	 * 10, so repeated calls cycle through 10 to 100 and never return to 0.
	 */
	public void avanzamento() {
		int v = pBar.getValue();
		v += 10;
		if ( v > 100 ) {
			v = 10;
		}
		setPbar(v);		
	}
	
	public void setCommString( String s ) {
		lblCommunication.setText(s);
	}
	
	/**
	 * Returns the raw request code (0 to 3) set by the click handlers; isWritePending only tells
	 * whether that code is non-zero.
	 */
	public int getWritePending () {
		return write_pend;
	}

	/**
	 * Has the same effect as clearWritePending: only write_pend is zeroed, while write_source,
	 * write_val and both temp arrays keep their values.
	 */
	public void resetWritePending () {
		write_pend = 0;
	}
	
	/**
	 * Raises a kind-1 request for index s without touching write_val or overunderStatusArrayTemp,
	 * so those still hold whatever the last click left.
	 */
	public void setWrite(int s) {
		write_pend = 1;
		write_source = s;
	}
	
	/**
	 * Returns true for any non-zero code, including the kind-2 and kind-3 requests.
	 */
	public boolean isWritePending() {
		if ( write_pend == 0 ) {
			return false;
		} 
		
		return true;
	}
	
	public int  getWriteSource() {
		return write_source;
	}
	
	public void clearWritePending() {
		write_pend = 0;
	}
	
	/**
	 * Meaningful for kinds 1 and 3. After a kind-2 request it still holds the value from an
	 * earlier modifyValue or modifyTotalizer call, or 0 if neither has run.
	 */
	public long getWriteValue() {
		return write_val;
		}
	
	/**
	 * Returns the field itself, not a copy, so later clicks change the array a caller already
	 * holds.
	 */
	public int[] getArrayOverUnderStatus() {
		return overunderStatusArrayTemp;
	}
	
	public int[] getArrayDigOutStatus() {
		return digOutStatusArrayTemp;
	}
	
	/**
	 * True when v and mask share at least one set bit. For example, v 6 (0110) with mask 4 (0100)
	 * gives 4, so true; with mask 1 it gives 0, so false. A mask with several bits tests whether
	 * any of them is set, not whether all are.
	 */
	public boolean getBitBoolean( int v, int mask ) {
		int w = v & mask;
		if ( w == 0 )
		return false;
		
		return true;
	}

	public void setHwVersion( int v ) {
	}
	
	/**
	 * Builds a Swing MaskFormatter from pattern s. A ParseException from a bad pattern prints the
	 * message and ends the JVM with status -1, so a returning call never yields null.
	 */
	protected MaskFormatter createFormatter(String s) {
		MaskFormatter formatter = null;
		try {
		formatter = new MaskFormatter(s);
		} catch (ParseException exc) {
			System.err.println("formatter is bad: " + exc.getMessage());
			System.exit(-1);
		}
		return formatter;
		}
	
	/**
	 * Paints red for true and green for false, the same colors setValues uses for the alarm
	 * squares.
	 */
	private void setFlag( JPanel p, boolean b ) {
		if (b) {
			p.setBackground(Color.RED);
		}
	else {
		p.setBackground(Color.GREEN);
				}
		}
	
	/**
	 * Requests flipping overflow/underflow channel ctrlNum relative to the last state from
	 * setValues: a reported 0 asks for 1, and a reported 1 asks for 0. Any other reported value
	 * leaves overunderStatusArrayTemp[ctrlNum] as it was, yet a kind-1 request is still raised
	 * with that old value. ctrlNum must be 0 to 11 to fit the temp array.
	 */
	public void modifyValue(int ctrlNum) {
		
		if ( overunderStatusArray[ctrlNum] == 0 ) {
			overunderStatusArrayTemp[ctrlNum] = 1;		
		}
	    else if ( overunderStatusArray[ctrlNum] == 1 ) {
	    	overunderStatusArrayTemp[ctrlNum] = 0;	
	 			}
	  // write_pos and write_source both receive the channel index, and write_val carries the
	  // requested 0 or 1 so a caller does not need the temp array for this kind.
	  write_pos = ctrlNum;
	  write_pend = 1;
	  write_source = ctrlNum;
	  write_val = overunderStatusArrayTemp[ctrlNum] ;
	}
	/**
	 * Uses the same toggle rule as modifyValue, for output ctrlNum (0 to 3), with
	 * onoffdigoutStatusArray as the reported state. The request is kind 2 and write_val is left
	 * untouched, so the requested state must be read from getArrayDigOutStatus.
	 */
	public void manualDigOut(int ctrlNum, int writenum) {
		
		if ( onoffdigoutStatusArray[ctrlNum] == 0 ) {
			digOutStatusArrayTemp[ctrlNum] = 1;		
		}
	    else if ( onoffdigoutStatusArray[ctrlNum] == 1 ) {
	    	digOutStatusArrayTemp[ctrlNum] = 0;	
	 			}
	  write_pend = 2;
	  write_source = ctrlNum;
	} 
	/**
	 * Opens an EditNum dialog seeded with val and limits 0 to Long.MAX_VALUE. If f.isOk() returns
	 * true, it raises a kind-3 request whose source is m, the totalizer's offset from 0 to 22, and
	 * whose value is the entered number. Otherwise any earlier pending request stays as it was.
	 */
	public void modifyTotalizer(long val,   int m ) {
		long nv;
		boolean infinite=false;
		long min = 0;
		long max = Long.MAX_VALUE;
		EditNum f = new EditNum();

		f.setValore(val, min, max, infinite);
		// Centers the dialog on the frame given to the constructor; the result is read as soon as
		// setVisible(true) returns.
		f.showCentered(jf.getBounds());
		f.setVisible(true);
		
		if (f.isOk()) {
			nv = f.getValore();
			write_pend = 3;
			write_source = m;
			write_val = nv;
		}
	  
	}	
}
