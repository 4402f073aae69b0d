/*
 * Runs a fixed-size Swing wizard window that steps the user through connection setup, device
 * configuration and live measurement of a Modbus device, showing one page panel at a time inside a
 * host panel. Buttons, menu items and a Swing Timer all report to actionPerformed, and the page
 * panels report through executeEvent; both use currPage to choose the next page. Link and device
 * settings are shared through the FacileApp instance and the static Params fields. readCfgFromDev
 * fills Params from device registers, sendCfgToDev writes them back, and readTestFromDev polls
 * status registers while the measurement page is shown. Closing the window or changing the
 * language disposes the frame and sets flags on the MainThread object.
 */
package DALRIVO;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Acts as the event handler for every page panel through executeEvent. It is also the single
 * listener, through actionPerformed, for the four buttons, both menu items and the polling timer.
 */
public class WinEn implements EventsInterface, ActionListener
{

   /**
    * Shared application object. It holds the link settings (modbusAddr, comBaud, comParity,
    * comStopBits), the isOffline mode flag and the firmware code read at connection, and it
    * provides the Modbus calls used by every device method here.
    */
   private FacileApp   fapp;
   /**
    * Thread object whose ended and changeLang flags are set when the frame is closed or the
    * language is changed.
    */
   private MainThread  fth;

   private JFrame      frmFacileWinEN;

   /**
    * Navigation buttons. Each page setter enables or disables them, and actionPerformed maps
    * Avanti and Indietro to the next or previous page according to currPage.
    */
   private JButton     btnAvanti, btnHome, btnEsci, btnIndietro;

   /**
    * Host panel with a null layout, so each page added must carry its own bounds. setFacilePage
    * keeps only one page in it at a time.
    */
   private JPanel      pnlTab;
   private IntroWnd    pnlIntroWnd;
   private ConnectionTypeWnd pnlConnType;
   private ConnectionMode  pnlConnMode;

   private CommPortSelection pnlCommPortSelection;
   private Settings pnlSettings;
   private MenuTest pnlLoadTest;
   private MenuSaveSend pnlMenuSaveSend;
   private Measurement pnlMeasurement;
   private SettingsComm pnlSettingsComm;

   private JMenuItem   mntmChangeLanguage;
   /**
    * Page currently shown. It is set only by setFacilePage and read by the button and timer
    * handlers to decide what Avanti, Indietro and each tick do.
    */
   private PagesEnum   currPage;

   /**
    * Polling timer. Its events arrive in actionPerformed with the timer as source, so they land in
    * the final else branch.
    */
   private Timer       tmr;

   /**
    * True once readTestFromDev has opened the Modbus link. endTestTimer closes the link only while
    * this is set and then clears it.
    */
   private boolean       mbOpened = false;

   private JMenuItem   mntmQuit;

   /**
    * Stores the shared app and thread objects before initialize runs, because initialize reads
    * fapp when it builds the measurement page and when it sets ultimaPaginaValida.
    */
   public WinEn(FacileApp fa, MainThread wth)
   {
      fapp = fa;
      fth = wth;
      initialize();
   }

   /**
    * Initialize the contents of the frame.
    */
   private void initialize()
   {
      frmFacileWinEN = new JFrame();
      // Closing the window goes through the same confirmation as the Esci button. exitFromApp
      // changes the default close operation when the user declines.
      frmFacileWinEN.addWindowListener(new WindowAdapter() {
         public void windowClosing(WindowEvent e)
         {
            exitFromApp();
         }
      });
      frmFacileWinEN.setResizable(false);
      frmFacileWinEN.setTitle(FacileParam.loadLanguage("APPNAME") + " ver. 0.0");
      frmFacileWinEN.setSize(new Dimension(800, 600));
      // setBounds overrides the size just set and also places the frame at 100,100. The 800x600
      // frame holds the 774x485 page area above a row of 45-pixel buttons at y 500.
      frmFacileWinEN.setBounds(100, 100, 800, 600);
      frmFacileWinEN.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      // With a null layout, every component below is placed by its explicit bounds.
      frmFacileWinEN.getContentPane().setLayout(null);
      // JPanel tab contenitore finestre
      pnlTab = new JPanel();
      pnlTab.setName("PANEL1");
      pnlTab.setBackground(new Color(72, 209, 204));
      pnlTab.setBounds(10, 11, 774, 485);
      frmFacileWinEN.getContentPane().add(pnlTab);
      pnlTab.setLayout(null);

      // bottone avanti
      btnAvanti = new JButton(FacileParam.loadLanguage("btnAvanti"));
      // All buttons share this instance as listener, and actionPerformed tells them apart by the
      // identity of the event source.
      btnAvanti.addActionListener(this);
      btnAvanti.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      btnAvanti.setBounds(440, 500, 105, 45);
      frmFacileWinEN.getContentPane().add(btnAvanti);

      // bottone home
      btnHome = new JButton(FacileParam.loadLanguage("btnHome"));
      btnHome.addActionListener(this);
      btnHome.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      btnHome.setBounds(10, 500, 163, 45);
      frmFacileWinEN.getContentPane().add(btnHome);

      // bottone Indietro
      btnIndietro = new JButton(FacileParam.loadLanguage("btnIndietro"));
      btnIndietro.addActionListener(this);
      btnIndietro.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      btnIndietro.setBounds(258, 500, 105, 45);
      frmFacileWinEN.getContentPane().add(btnIndietro);

      // bottone Esci
      btnEsci = new JButton(FacileParam.loadLanguage("btnEsci"));
      btnEsci.addActionListener(this);
      btnEsci.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
      btnEsci.setBounds(679, 500, 105, 45);
      frmFacileWinEN.getContentPane().add(btnEsci);

      /*
       * Definizione pagine applicazione
       */
      pnlIntroWnd = new IntroWnd();
      pnlIntroWnd.setLocation(0, 0);
      // The intro page is given the host's full 774x485 size, because the null layout of pnlTab
      // will not size it.
      pnlIntroWnd.setSize(774, 485);
      pnlIntroWnd.setEventHandler(this);

      // -----------------------------------------------------------------
      // MENU'
      JMenuBar menuBar = new JMenuBar();
      menuBar.setBackground(SystemColor.menu);
      menuBar.setFont(new Font("Segoe UI", Font.BOLD, 12));
      frmFacileWinEN.setJMenuBar(menuBar);

      // MENU' Cambia lingua
      JMenu mnActions = new JMenu(FacileParam.loadLanguage("mnActions"));
      menuBar.add(mnActions);

      mntmChangeLanguage = new JMenuItem(FacileParam.loadLanguage("mntmChangeLanguage"));
      mntmChangeLanguage.addActionListener(this);
      mnActions.add(mntmChangeLanguage);

      mntmQuit = new JMenuItem(FacileParam.loadLanguage("mntmQuit"));
      mntmQuit.addActionListener(this);
      mnActions.add(mntmQuit);

      // MENU'
      // -----------------------------------------------------------------

      pnlConnType = new ConnectionTypeWnd();
      // Each page gets this window as its event handler, so its actions come back through
      // executeEvent.
      pnlConnType.setEventHandler(this);

      pnlConnMode = new ConnectionMode();
      pnlConnMode.setEventHandler(this);

      pnlCommPortSelection = new CommPortSelection();
      pnlCommPortSelection.setEventHandler(this);

      pnlSettings = new Settings();
      pnlSettings.setEventHandler(this);

      pnlLoadTest = new MenuTest();
      pnlLoadTest.setEventHandler(this);

      pnlMenuSaveSend = new MenuSaveSend();
      pnlMenuSaveSend.setEventHandler(this);

      // The measurement page is the only one that receives the app object and the frame.
      pnlMeasurement = new Measurement(fapp, frmFacileWinEN);
      pnlMeasurement.setEventHandler(this);

      pnlSettingsComm = new SettingsComm();
      pnlSettingsComm.setEventHandler(this);

      // Cleared before the first page change. setFacilePage then records the previous page in fapp
      // and sets this flag to true.
      fapp.ultimaPaginaValida = false;
      // Created with a 100 ms delay but not started. setMeasPage sets its delays and starts it.
      tmr = new Timer(100, this);
      // Setto la home del tabbed

      setPageIntro();
   }

   public void facileShow()
   {
      frmFacileWinEN.setVisible(true);
   }

   /*
    * Gestion gli eventi dei bottoni della finestra
    */
   public void actionPerformed(ActionEvent e)
   {
      // Home switches to offline mode, closes the Modbus link and stops polling. endTestTimer
      // closes the link again only if readTestFromDev opened it. The intro page is then shown.
      if (e.getSource() == btnHome)
      {// bottone home
         fapp.isOffline = true;
         fapp.modbus_close();
         endTestTimer();
         setPageIntro();

      }
      else if (e.getSource() == btnAvanti)
      {// bottone avanti
         // Avanti follows currPage forward: intro to connection type, connection mode to port
         // selection, port selection to the test menu, communication settings to settings, and
         // settings to the save/send menu. On any other page the click does nothing, and the page
         // setters keep Avanti disabled on those pages.
         if (currPage == PagesEnum.Intro)
         {
            setConnectionType();
         }
         else if (currPage == PagesEnum.ConnectionMode)
         {
            setCommPortSelection();
         }
         else if (currPage == PagesEnum.CommPortSelection)
         {
            setLoadTest();
         }
         else if (currPage == PagesEnum.SettingsComm)
         {
            setSettingsPage();
         }
         else if (currPage == PagesEnum.Settings)
         {
            setMenuSaveSendTest();
         }
      }
      else if (e.getSource() == btnEsci)
      {
         exitFromApp();
      }
      else if (e.getSource() == btnIndietro)
      {// bottone indietro
         // Indietro follows currPage backward. From the test menu it returns to the connection
         // type page when offline and to port selection when online.
         if (currPage == PagesEnum.ConnectionTypeWnd)
         {
            setPageIntro();
         }
         else if (currPage == PagesEnum.ConnectionMode)
         {
            setConnectionType();
         }
         else if (currPage == PagesEnum.LoadTest)
         {
            if (fapp.isOffline) setConnectionType();
            else setCommPortSelection();
         }
         else if (currPage == PagesEnum.Settings)
         {
            setSettingsCommunication();
         }
         else if (currPage == PagesEnum.CommPortSelection)
         {
            setPageConnectionMode();
         }
         else if (currPage == PagesEnum.MeasurementWnd)
         {
            // Leaving the measurement page this way switches to offline mode. The next timer tick
            // then sees another page and does not restart the timer, which ends the polling.
            fapp.isOffline = true;
            setConnectionType();
         }
         else if (currPage == PagesEnum.MenuSaveSend)
         {
            setSettingsPage();
         }
         else if (currPage == PagesEnum.SettingsComm)
         {
            setLoadTest();
         }

      }
      else if (e.getSource() == mntmChangeLanguage)
      {
         // The language dialog is centred over the frame, and its result is read as soon as
         // setVisible returns.
         FacileLangEN fd = new FacileLangEN();
         fd.showCentered(frmFacileWinEN.getBounds());
         fd.setVisible(true);
         // On confirmation, polling stops, the new language is saved to the ini through fapp and
         // the frame is disposed. This path sets ended false and changeLang true, whereas both
         // exit paths set ended true.
         if (fd.isOk())
         {
            endTestTimer();
            fapp.lang = fd.getLang();
            fapp.saveAppIni();
            frmFacileWinEN.setVisible(false);
            frmFacileWinEN.dispose();
            fth.ended = false;
            fth.changeLang = true;
         }
         fd.dispose();
      }
      else if (e.getSource() == mntmQuit)
      {
         quitApplication();
      }
      else
      {
         // ClockReached
         tmr.stop();
         if (currPage == PagesEnum.MeasurementWnd)
         {
            // Se non ho perso il contatto ad ogni ciclo restituisce TRUE
            readTestFromDev();
            tmr.start();
         }
      }
   }

   /**
    * Dispatches the events raised by the page panels. Events that are not listed are ignored.
    */
   public void executeEvent(EventsEnum ev)
   {
      if (ev == EventsEnum.FacileEvCfg)
      {
         setConnectionType();
      }
      else if (ev == EventsEnum.FacileEvOffline)
      {
         // Choosing offline skips port selection and goes straight to the test menu, which is told
         // the mode.
         fapp.isOffline = true;
         setLoadTest();
      }
      else if (ev == EventsEnum.FacileEvUSB)
      {
         setPageConnectionMode();
      }
      else if (ev == EventsEnum.StartConnManually)
      {
         startConnectingToDevice();
      }
      else if (ev == EventsEnum.UpdateCommPorts)
      {
         updateCommPorts();
      }
      else if (ev == EventsEnum.FacileEvTest)
      {
         setMeasPage();
      }
      else if (ev == EventsEnum.FacileEvCfgDefault)
      {
         // Factory defaults are loaded into Params before the communication settings page is
         // shown.
         Params.setFactoryDefault();
         setSettingsCommunication();
      }
      else if (ev == EventsEnum.FacileEvLoadDev)
      {
         // The page advances only when readCfgFromDev got the edge, threshold and filter blocks. A
         // partial read keeps the current page and shows no message.
         if (readCfgFromDev())
         {
            setSettingsCommunication();
         }
      }
      else if (ev == EventsEnum.FacileEvSendDev)
      {
         // The measurement page opens only when sendCfgToDev returns true. sendCfgToDev has
         // already shown its own success or error dialog by then.
         if (sendCfgToDev())
            setMeasPage();
      }
      else if (ev == EventsEnum.FacileEvSaveFile)
      {
         saveSettingsFile();
      }
      else if (ev == EventsEnum.FacileEvLoadFile)
      {
         loadSettingsFile();
      }
      else if (ev == EventsEnum.FacileEvGoCfgStart)
      {
         setLoadTest();
      }
   }

   /*
    * Imposta la pagina + parametri di default
    */
   protected void setFacilePage(PagesEnum p, Component c)
   {
      // Records the outgoing page in fapp before switching. On the first call, from initialize,
      // currPage is still null.
      fapp.ultimaPagina = currPage;
      fapp.ultimaPaginaValida = true;
      currPage = p;
      // removeAll keeps only one page in the host. The page objects persist, so their state
      // carries across visits unless a setter calls initSettings.
      pnlTab.removeAll();
      pnlTab.add(c);
      pnlTab.repaint();
      // arrivati qua forzo il visible da falso a true per risolvere eventuale
      // bug-feature nelle Window
      pnlTab.setVisible(false);
      try
      {
         Thread.sleep(50);
      }
      catch (InterruptedException e)
      {
         // An interrupt only prints the stack trace, and the panel is still made visible.
         e.printStackTrace();
      }
      pnlTab.setVisible(true);
   }

   /*
    * Imposta la pagina di presentazione
    */
   protected void setPageIntro()
   {
      setFacilePage(PagesEnum.Intro, pnlIntroWnd);
      // Intro disables Home and Indietro because there is no earlier page. It also rewrites the
      // title, dropping any firmware and machine ID that startConnectingToDevice added.
      btnHome.setEnabled(false);
      btnAvanti.setEnabled(true);
      btnIndietro.setEnabled(false);
      frmFacileWinEN.setTitle(FacileParam.loadLanguage("APPNAME") + " ver. 0.0.");
   }

   /*
    * Imposta la pagina ConnectionTypeWnd con offline e online
    */
   protected void setConnectionType()
   {
      setFacilePage(PagesEnum.ConnectionTypeWnd, pnlConnType);
      btnHome.setEnabled(true);
      // Avanti is disabled here. Leaving this page forward depends on the page panel raising
      // FacileEvOffline or FacileEvUSB through executeEvent.
      btnAvanti.setEnabled(false);
      btnIndietro.setEnabled(true);
   }

   /*
    * Imposta la pagina ConnectionModeWnd USB manual o automatic connection
    */
   protected void setPageConnectionMode()
   {
      setFacilePage(PagesEnum.ConnectionMode, pnlConnMode);
      btnHome.setEnabled(true);
      btnAvanti.setEnabled(true);
      btnIndietro.setEnabled(true);
   }

   /*
    * Imposta la pagina ConnectionMode
    */
   protected void setFacileCommPortSelection()
   {
      setFacilePage(PagesEnum.ConnectionMode, pnlConnMode);
      btnHome.setEnabled(true);
      btnAvanti.setEnabled(true);
      btnIndietro.setEnabled(true);
   }

   /*
    * Imposta la pagina di test + parametri di default
    */
   protected void setMeasPage()
   {
      setFacilePage(PagesEnum.MeasurementWnd, pnlMeasurement);
      btnHome.setEnabled(true);
      btnAvanti.setEnabled(false);
      btnIndietro.setEnabled(true);
      // The timer does not repeat: it fires once, 5 ms after start, and the tick handler restarts
      // it. The setDelay value therefore does not pace these single shots.
      tmr.setInitialDelay(5);
      tmr.setDelay(10);
      tmr.setRepeats(false);
      tmr.start();
   }

   /*
    * Imposta la pagina con SELEZIONE Porta COM,aggiungo  a pagina un panel CommPortSelection
    */
   protected void setCommPortSelection()
   {
      // --------------------------------------------------------
      // Ottengo porte seriali e imposto nel Panel CommPortSelection
      String[] coms = fapp.facileGetCommPorts();
      // The port list is fetched each time the page opens, so ports that appeared since the last
      // visit are listed.
      pnlCommPortSelection.setSerialPorts(coms);
      // --------------------------------------------------------

      setFacilePage(PagesEnum.CommPortSelection, pnlCommPortSelection);
      btnHome.setEnabled(true);
      // Avanti stays disabled. Moving on needs StartConnManually, which advances only after a
      // successful connection with compatible firmware.
      btnAvanti.setEnabled(false);
      btnIndietro.setEnabled(true);
   }

   /*
    * Imposta la pagina MenuTest + menu principale
    */
   protected void setLoadTest()
   {
      // The test menu is told the offline flag before it is shown, because the same panel serves
      // both modes.
      pnlLoadTest.setOffline(fapp.isOffline);
      setFacilePage(PagesEnum.LoadTest, pnlLoadTest);
      btnHome.setEnabled(true);
      btnAvanti.setEnabled(false);
      btnIndietro.setEnabled(true);
   }

   /*
    * Imposta la pagina Settings 
    * SETTINGs TECHNICAL PARAMETERS
    */
   protected void setSettingsPage()
   {
      /*
       * Resetto le info salvate nel pnlSettings
       */
      pnlSettings.initSettings();

      // loadSettingsFile also calls this method after fapp.loadCfg succeeds, so the initSettings
      // call above also runs after a file load.
      setFacilePage(PagesEnum.Settings, pnlSettings);
      btnHome.setEnabled(true);
      btnAvanti.setEnabled(true);
      btnIndietro.setEnabled(true);
   }

   /*
    * Disegna la pagina con le SettingsComm
    */
   protected void setSettingsCommunication()
   {
      // Reset settings
      pnlSettingsComm.initSettings();

      // --------------------------------------------------------
      // Get the serials port and is set up in the Panel CommPortSelection
      String[] coms = fapp.facileGetCommPorts();
      pnlCommPortSelection.setSerialPorts(coms);
      // --------------------------------------------------------

      setFacilePage(PagesEnum.SettingsComm, pnlSettingsComm);
      btnHome.setEnabled(true);
      btnAvanti.setEnabled(true);
      btnIndietro.setEnabled(true);
   }

   /*
    * Disegna la pagina con le menuSaveSend
    */
   protected void setMenuSaveSendTest()
   {
      // The save/send menu is told the offline flag before it is shown.
      pnlMenuSaveSend.setOffline(fapp.isOffline);
      setFacilePage(PagesEnum.MenuSaveSend, pnlMenuSaveSend);
      btnHome.setEnabled(true);
      btnAvanti.setEnabled(false);
      btnIndietro.setEnabled(true);

   }

   /**
    * update combo porte seriali
    */
   protected void updateCommPorts()
   {
      // Called on UpdateCommPorts to refill the port list without changing page.
      String[] coms = fapp.facileGetCommPorts();
      pnlCommPortSelection.setSerialPorts(coms);
   }

   /**
    * controlla la connessione e la fw letta
    * gestisce l'errore di connessione
    */
   private void startConnectingToDevice()
   {
      // A single-button option array, reused by every dialog below; each of those dialogs only
      // informs the user.
      Object[] options = { FacileParam.loadLanguage("btnContinue") };
      // ricavato COM port da DD
      String com = pnlCommPortSelection.getSelectedComPort();

      System.out.println("Odabrani COM port:" + com);
      // Init parameters
      fapp.modbusAddr = 1;
      // Link parameters are set to fixed values before probing: address 1, baud code 3, parity
      // code 0 and qiDelay 1. The baud code is also copied into Params.mbBaud, the value
      // sendCfgToDev writes to register 94.
      fapp.comBaud = 3;
      Params.mbBaud = 3;
      fapp.comParity = 0;
      fapp.qiDelay = 1;
      // check connection
      if (fapp.checkConnected(com))
      {
         // fw_read is checked once checkConnected returns true. -1 shows the no-communication
         // message, 0 to 768 counts as compatible and moves to the test menu, and any other value
         // shows the incompatible-firmware warning. That warning splits the code into three
         // decimal digits, so 812 gives 8, 1 and 2.
         if (fapp.fw_read == -1)
         {
            // messaggio no comunicazione
            JOptionPane.showOptionDialog(frmFacileWinEN, // centrato sulla finestra
                  FacileParam.loadLanguage("msgBoxConnErrorText"), FacileParam.loadLanguage("APPNAME"),
                  JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
         }
         else if ((fapp.fw_read >= 0) && (fapp.fw_read <= 768))
         {
            // Ho connessione
            frmFacileWinEN.setTitle(FacileParam.loadLanguage("APPNAME") + " ver. 0.0 " + Params.appFirmware + " "
                  + FacileParam.loadLanguage("MachineIDTitle") + Params.machineID);
            // Messaggio OK, AVANTI-->>>>
            JOptionPane.showOptionDialog(frmFacileWinEN, // centrato sulla finestra
                  FacileParam.loadLanguage("msgBoxConnOK"), // messaggio
                  FacileParam.loadLanguage("APPNAME"), // Dialog Title
                  JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[0]);
            // Only the compatible-firmware branch advances to the test menu; the other two
            // branches stay on port selection.
            setLoadTest();
         }
         else
         {
            // Firmware incompatibile
            JOptionPane.showOptionDialog(frmFacileWinEN, // centrato sulla finestra
                  String.format(FacileParam.loadLanguage("msgBoxIncompatabile"), fapp.fw_read / 100, (fapp.fw_read % 100) / 10, (fapp.fw_read % 100) % 10), // messaggio
                  FacileParam.loadLanguage("APPNAME"), // Dialog Title
                  JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options, options[0]);
         }
      }
      else
      {
         // Messaggio
         JOptionPane.showOptionDialog(frmFacileWinEN, // centrato sulla finestra
               FacileParam.loadLanguage("msgBoxNoConn"), // messaggio
               FacileParam.loadLanguage("APPNAME"), // Dialog title
               JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options, options[0]);

         // Only the failed-connection branch closes the link here.
         fapp.modbus_close();
      }
   }

   private void quitApplication()
   {
      int res;
      Object[] options = { FacileParam.loadLanguage("msgBoxBtnYES"), FacileParam.loadLanguage("msgBoxBtnNO") };
      // alert
      res = JOptionPane.showOptionDialog(frmFacileWinEN, // centrato sulla finestra
            FacileParam.loadLanguage("msgBoxExitAPP"), // messaggio
            FacileParam.loadLanguage("APPNAME"), // titolo
            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
      // Index 0 is the first option, YES. NO returns 1 and closing the dialog returns -1; both
      // leave everything running.
      if (res == 0)
      { // Rispondo YES
         // Unlike exitFromApp, this path also clears changeLang, and it never changes the frame's
         // default close operation.
         endTestTimer();
         frmFacileWinEN.setVisible(false);
         frmFacileWinEN.dispose();
         fth.ended = true;
         fth.changeLang = false;
      }
   }

   private void endTestTimer()
   {
      // Stopping first matters: a later tick on the measurement page, with mbOpened cleared, would
      // open the link again.
      tmr.stop();
      // Se ho collegato il modbus lo chiudo
      if (mbOpened)
      {
         // Only a link opened by readTestFromDev is closed here. The opens made by the
         // configuration reads and writes do not set mbOpened.
         fapp.modbus_close();
         mbOpened = false;
      }
   }

   /**
    * Writes the whole Params configuration to the device, in this order: edge masks, baud code,
    * address/parity/stop bits, twelve thresholds, twelve filters, register 92, then the two-word
    * sequence on register 120. It then shows a success or error dialog. The return value is ok,
    * and the link is closed here only when ok is false.
    */
   private boolean sendCfgToDev()
   {
      // ok stays false, and the error dialog follows, when modbus_open fails and nothing is
      // written.
      boolean ok = false;
      byte[] reply = null;
      // Controllare come si comporta l'app.
      // Se riesco ad aprire e chiudere il modbus
      // quindi ho comunicazione procedo oltre
      if (fapp.modbus_open())
      {
         long[] values = null;
         long[] valuesRE = null;
         // The twelve 0/1 FLedge flags below become a bit mask with FLedge[i] at bit i. For
         // example, flags 1,0,1 with the rest 0 give 1 + 4 = 5. Each flag must be 0 or 1 for the
         // bits to stay separate.
         values = new long[1];
         valuesRE = new long[1];
         // Compongo configurazione FL
         // Update format
         values[0] = Params.FLedge[0] * 1 + Params.FLedge[1] * 2 + Params.FLedge[2] * 4 + Params.FLedge[3] * 8 + Params.FLedge[4] * 16 + Params.FLedge[5] * 32 + Params.FLedge[6] * 64 + Params.FLedge[7] * 128 + Params.FLedge[8] * 256 + Params.FLedge[9] * 512 + Params.FLedge[10] * 1024 + Params.FLedge[11] * 2048;
         // RisingEdge is packed the same way. readCfgFromDev unpacks both masks bit by bit.
         valuesRE[0] = Params.RisingEdge[0] * 1 + Params.RisingEdge[1] * 2 + Params.RisingEdge[2] * 4 + Params.RisingEdge[3] * 8 + Params.RisingEdge[4] * 16 + Params.RisingEdge[5] * 32 + Params.RisingEdge[6] * 64 + Params.RisingEdge[7] * 128 + Params.RisingEdge[8] * 256 + Params.RisingEdge[9] * 512 + Params.RisingEdge[10] * 1024 + Params.RisingEdge[11] * 2048;
         // Scrivo
         reply = fapp.modbus_write_single_register(78, values[0]);
         // allWritten collects the replies of the single-register writes, where a null reply means
         // that write failed. Later writes are still attempted after a failure.
         boolean allWritten = reply != null;
         reply = fapp.modbus_write_single_register(91, valuesRE[0]);
         allWritten = allWritten && reply != null;
         reply = fapp.modbus_write_single_register(94, Params.mbBaud); // Baud rate
         allWritten = allWritten && reply != null;
         //aggiorno input register modbus
         long[] commValues = null;
         commValues = new long[1];

         // Register 93 packs the address into the high byte, parity into bits 0-1 and stop bits
         // into bit 2. Address 5, parity 2 and stop bits 1 give 1280 + 2 + 4 = 1286, which
         // readCfgFromDev decodes back with the masks 0xFF00, 3 and 4.
         commValues[0] = Params.mbAddr * 256 + Params.mbParity * 1 + Params.mbStopbit * 4; // conti Parity e Stopbit
         // aggiorno registro indirizzi
         reply = fapp.modbus_write_single_register(93, commValues[0]);

         // The replies from 78, 91 and 94 are kept in allWritten; the one from 93 starts the
         // threshold chain.
         if (reply != null)
         {
            // long_to_16bit_reg splits each threshold into a register pair, written at 50, 52, and
            // so on up to 72 for indexes 0 to 11. The chain stops at the first write with no
            // reply, which leaves ok false.
            values = fapp.long_to_16bit_reg(Params.thresholdValue[0]);
            reply = fapp.modbus_write_multiple_register(50, values); // TH A1
            if (reply != null)
            {
               values = fapp.long_to_16bit_reg(Params.thresholdValue[1]);
               reply = fapp.modbus_write_multiple_register(52, values); // TH A2

               if (reply != null)
               {
                  values = fapp.long_to_16bit_reg(Params.thresholdValue[2]);
                  reply = fapp.modbus_write_multiple_register(54, values); // TH A3

                  if (reply != null)
                  {
                     values = fapp.long_to_16bit_reg(Params.thresholdValue[3]);
                     reply = fapp.modbus_write_multiple_register(56, values); // TH A4

                     if (reply != null)
                     {
                        values = fapp.long_to_16bit_reg(Params.thresholdValue[4]);
                        reply = fapp.modbus_write_multiple_register(58, values); // TH B1

                        if (reply != null)
                        {
                           values = fapp.long_to_16bit_reg(Params.thresholdValue[5]);
                           reply = fapp.modbus_write_multiple_register(60, values); // TH B2

                           if (reply != null)
                           {
                              values = fapp.long_to_16bit_reg(Params.thresholdValue[6]);
                              reply = fapp.modbus_write_multiple_register(62, values); // TH B3

                              if (reply != null)
                              {
                                 values = fapp.long_to_16bit_reg(Params.thresholdValue[7]);
                                 reply = fapp.modbus_write_multiple_register(64, values); // TH B4

                                 if (reply != null)
                                 {
                                    values = fapp.long_to_16bit_reg(Params.thresholdValue[8]);
                                    reply = fapp.modbus_write_multiple_register(66, values); // TH C1

                                    if (reply != null)
                                    {
                                       values = fapp.long_to_16bit_reg(Params.thresholdValue[9]);
                                       reply = fapp.modbus_write_multiple_register(68, values); // TH C2

                                       if (reply != null)
                                       {
                                          values = fapp.long_to_16bit_reg(Params.thresholdValue[10]);
                                          reply = fapp.modbus_write_multiple_register(70, values); // TH C3

                                          if (reply != null)
                                          {
                                             values = fapp.long_to_16bit_reg(Params.thresholdValue[11]);
                                             reply = fapp.modbus_write_multiple_register(72, values); // TH C4
                                             if (reply != null)
                                             {
                                                ok = true;
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
         // ok is true here only if the whole threshold chain succeeded. Folding it into allWritten
         // means the filter chain below can set ok again without hiding a threshold failure.
         allWritten = allWritten && ok;
         // Scrivo Filter 
         reply = fapp.modbus_write_single_register(79, Params.filterValue[0]);
         // Filters go to consecutive registers 79 to 90, one per index, and this chain also stops
         // at the first missing reply.
         if (reply != null)
         {
            reply = fapp.modbus_write_single_register(80, Params.filterValue[1]);
            if (reply != null)
            {
               reply = fapp.modbus_write_single_register(81, Params.filterValue[2]);
               if (reply != null)
               {
                  reply = fapp.modbus_write_single_register(82, Params.filterValue[3]);
                  if (reply != null)
                  {
                     reply = fapp.modbus_write_single_register(83, Params.filterValue[4]);
                     if (reply != null)
                     {
                        reply = fapp.modbus_write_single_register(84, Params.filterValue[5]);
                        if (reply != null)
                        {
                           reply = fapp.modbus_write_single_register(85, Params.filterValue[6]);
                           if (reply != null)
                           {
                              reply = fapp.modbus_write_single_register(86, Params.filterValue[7]);
                              if (reply != null)
                              {
                                 reply = fapp.modbus_write_single_register(87, Params.filterValue[8]);
                                 if (reply != null)
                                 {
                                    reply = fapp.modbus_write_single_register(88, Params.filterValue[9]);
                                    if (reply != null)
                                    {
                                       reply = fapp.modbus_write_single_register(89, Params.filterValue[10]);
                                       if (reply != null)
                                       {
                                          reply = fapp.modbus_write_single_register(90, Params.filterValue[11]);
                                          if (reply != null)
                                          {
                                             ok = true;
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }

         // reply holds the last write attempted in the filter chain, so it is null if any filter
         // write failed.
         allWritten = allWritten && reply != null;
         // Imposto tutto pronto per essere scritta in Flash tutta la configurazione
         // del banco dati (S.r 0x5C) (92)

         // Update format
         long[] nonVolatile = null;
         nonVolatile = new long[1];
         // Register 92 takes doutInitState[0..3] in bits 0-3, nonVolatileTot in bit 14 and
         // nonVolatileDout in bit 15. For example, states 1,1,0,0 with Tot 1 and Dout 0 give 1 + 2
         // + 16384 = 16387.
         nonVolatile[0] = Params.doutInitState[0] * 1 + Params.doutInitState[1] * 2 + Params.doutInitState[2] * 4 + Params.doutInitState[3] * 8 + Params.nonVolatileTot * 16384 + Params.nonVolatileDout * 32768;
         // Scrivo
         reply = fapp.modbus_write_single_register(92, nonVolatile[0]);
         // The register 92 reply and allWritten can only clear ok here; they never set it.
         if (reply == null || !allWritten)
         {
            ok = false;
         }

         // ok stays true only when every write above, 92 included, had its reply.
         if (ok)
         {
            // Reset register (120)
            // bisogna scrivere 0xC1C0
            reply = fapp.modbus_write_single_register(120, 0xC1C0);
            if (reply != null)
            {
               // 0xC1C0 deve essere subito seguito da 0xC1A0
               reply = fapp.modbus_write_single_register(120, 0xC1A0);
               if (reply != null)
               {
                  ok = true;
               }
            }
         }

      }
      // One-button options for the final message.
      Object[] options3 = { FacileParam.loadLanguage("btnContinue") };
      if (ok)
      {
         // Messaggio OK, Continue -->>>>
         JOptionPane.showOptionDialog(frmFacileWinEN, // centrato sulla finestra
               FacileParam.loadLanguage("setConf"), // messaggio
               FacileParam.loadLanguage("APPNAME"), // titolo
               JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options3, options3[0]);
      }
      else
      {
         // On failure the link is closed before the error dialog. On success no close is made
         // here.
         fapp.modbus_close();
         // Messaggio errore, Continue -->>>>
         JOptionPane.showOptionDialog(frmFacileWinEN, // centrato sulla finestra
               FacileParam.loadLanguage("setConfErr"), // messaggio
               FacileParam.loadLanguage("APPNAME"), // titolo
               JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options3, options3[0]);
      }

      return ok;
   }

   /**
    * Reads the device configuration into the static Params fields block by block, each only if its
    * read returned data. Returns true when the edge masks, thresholds and filters were all read.
    * The address/parity/stop, baud and register 92 reads can fail without affecting the result,
    * and a failed block leaves its Params unchanged. No close is made here.
    */
   private boolean readCfgFromDev()
   {
      boolean ok = false;
      int[] valuesCommSet = null;
      int[] valuesComm = null;
      int[] valuesFRsetting = null;
      int[] valuesREsetting = null;
      int[] valuesTHSettings = null;
      int[] valuesFilterSettings = null;
      int[] nonVolatile = null;
      // Controllare come si comporta l'app.
      // Se riesco ad aprire e chiudere il modbus
      // quindi ho comunicazione procedo oltre
      if (fapp.modbus_open())
      {
         // Leggo il registro indirizzi e setting per poter
         // ricavare il Parity e Stopbit procedo.

         valuesCommSet = fapp.modbus_read_holding_register(93, 1);
         if (valuesCommSet != null)
         {
            // Decodes register 93 as sendCfgToDev packs it. For 1286 this gives parity 2, stop
            // bits 1 and address 5.
            Params.mbParity = valuesCommSet[0] & 3;
            Params.mbStopbit = (valuesCommSet[0] & 4) / 4;
            Params.mbAddr = (valuesCommSet[0] & 0xFF00) / 256; // in 0..255
         }
         // Leggo BaudRate register
         valuesComm = fapp.modbus_read_holding_register(94, 1);
         if (valuesComm != null)
         {
            // The raw register value is kept as the baud code, which is the same code sendCfgToDev
            // writes back to register 94.
            Params.mbBaud = valuesComm[0];
         }

         // OK ho comunicazione ad leggo tutta la configurazione

         // Leggo configurazione FL
         valuesFRsetting = fapp.modbus_read_holding_register(78, 1);
         if (valuesFRsetting != null)
         {
            // Bit i of register 78 becomes FLedge[i] as 0 or 1, so the value 5 gives 1, 0, 1 and
            // then zeros.
            Params.FLedge[0] = (valuesFRsetting[0] & 1) / 1;
            Params.FLedge[1] = (valuesFRsetting[0] & 2) / 2;
            Params.FLedge[2] = (valuesFRsetting[0] & 4) / 4;
            Params.FLedge[3] = (valuesFRsetting[0] & 8) / 8;
            Params.FLedge[4] = (valuesFRsetting[0] & 16) / 16;
            Params.FLedge[5] = (valuesFRsetting[0] & 32) / 32;
            Params.FLedge[6] = (valuesFRsetting[0] & 64) / 64;
            Params.FLedge[7] = (valuesFRsetting[0] & 128) / 128;
            Params.FLedge[8] = (valuesFRsetting[0] & 256) / 256;
            Params.FLedge[9] = (valuesFRsetting[0] & 512) / 512;
            Params.FLedge[10] = (valuesFRsetting[0] & 1024) / 1024;
            Params.FLedge[11] = (valuesFRsetting[0] & 2048) / 2048;
         }
         // Leggo configurazione RisingEdge
         valuesREsetting = fapp.modbus_read_holding_register(91, 1);
         if (valuesREsetting != null)
         {
            // Register 91 is unpacked into RisingEdge in the same way.
            Params.RisingEdge[0] = (valuesREsetting[0] & 1) / 1;
            Params.RisingEdge[1] = (valuesREsetting[0] & 2) / 2;
            Params.RisingEdge[2] = (valuesREsetting[0] & 4) / 4;
            Params.RisingEdge[3] = (valuesREsetting[0] & 8) / 8;
            Params.RisingEdge[4] = (valuesREsetting[0] & 16) / 16;
            Params.RisingEdge[5] = (valuesREsetting[0] & 32) / 32;
            Params.RisingEdge[6] = (valuesREsetting[0] & 64) / 64;
            Params.RisingEdge[7] = (valuesREsetting[0] & 128) / 128;
            Params.RisingEdge[8] = (valuesREsetting[0] & 256) / 256;
            Params.RisingEdge[9] = (valuesREsetting[0] & 512) / 512;
            Params.RisingEdge[10] = (valuesREsetting[0] & 1024) / 1024;
            Params.RisingEdge[11] = (valuesREsetting[0] & 2048) / 2048;
         }
         // Leggo configurazione soglie
         valuesTHSettings = fapp.modbus_read_holding_register(50, 24); // TH A1
         // A single read of 24 registers from 50 covers all twelve threshold pairs.
         if (valuesTHSettings != null)
         {
            // modbus_lsw_to_long builds threshold i from the register pair at offset 2i, matching
            // the pairs written at 50 + 2i.
            Params.thresholdValue[0] = fapp.modbus_lsw_to_long(valuesTHSettings, 0);
            Params.thresholdValue[1] = fapp.modbus_lsw_to_long(valuesTHSettings, 2);
            Params.thresholdValue[2] = fapp.modbus_lsw_to_long(valuesTHSettings, 4);
            Params.thresholdValue[3] = fapp.modbus_lsw_to_long(valuesTHSettings, 6);
            Params.thresholdValue[4] = fapp.modbus_lsw_to_long(valuesTHSettings, 8);
            Params.thresholdValue[5] = fapp.modbus_lsw_to_long(valuesTHSettings, 10);
            Params.thresholdValue[6] = fapp.modbus_lsw_to_long(valuesTHSettings, 12);
            Params.thresholdValue[7] = fapp.modbus_lsw_to_long(valuesTHSettings, 14);
            Params.thresholdValue[8] = fapp.modbus_lsw_to_long(valuesTHSettings, 16);
            Params.thresholdValue[9] = fapp.modbus_lsw_to_long(valuesTHSettings, 18);
            Params.thresholdValue[10] = fapp.modbus_lsw_to_long(valuesTHSettings, 20);
            Params.thresholdValue[11] = fapp.modbus_lsw_to_long(valuesTHSettings, 22);
         }
         // Leggo configurazione Filter
         valuesFilterSettings = fapp.modbus_read_holding_register(79, 12);
         // The twelve filter values come from registers 79 to 90 in one read, one register each.
         if (valuesFilterSettings != null)
         {
            Params.filterValue[0] = valuesFilterSettings[0];
            Params.filterValue[1] = valuesFilterSettings[1];
            Params.filterValue[2] = valuesFilterSettings[2];
            Params.filterValue[3] = valuesFilterSettings[3];
            Params.filterValue[4] = valuesFilterSettings[4];
            Params.filterValue[5] = valuesFilterSettings[5];
            Params.filterValue[6] = valuesFilterSettings[6];
            Params.filterValue[7] = valuesFilterSettings[7];
            Params.filterValue[8] = valuesFilterSettings[8];
            Params.filterValue[9] = valuesFilterSettings[9];
            Params.filterValue[10] = valuesFilterSettings[10];
            Params.filterValue[11] = valuesFilterSettings[11];
         }

         // Leggo ON OFF register (92)
         // Update format
         nonVolatile = fapp.modbus_read_holding_register(92, 1);
         if (nonVolatile != null)
         {
            // Register 92 is unpacked with the same bit positions sendCfgToDev packs: bits 0-3,
            // bit 14 (0x4000) and bit 15 (0x8000).
            Params.doutInitState[0] = (nonVolatile[0] & 1) / 1;
            Params.doutInitState[1] = (nonVolatile[0] & 2) / 2;
            Params.doutInitState[2] = (nonVolatile[0] & 4) / 4;
            Params.doutInitState[3] = (nonVolatile[0] & 8) / 8;
            // Total reset
            Params.nonVolatileTot = (nonVolatile[0] & 0x4000) / 0x4000;
            // Dout
            Params.nonVolatileDout = (nonVolatile[0] & 0x8000) / 0x8000;
         }

         // Controllo se tutti i valori sono stati letti
         // e lo riporto con OK.
         if ((valuesFilterSettings != null) && (valuesFRsetting != null) && (valuesREsetting != null) && (valuesTHSettings != null))
         {
            ok = true;
         }
      }
      return ok;
   }

   /**
    * Runs one poll of the measurement page. It opens the link if needed, reads the status
    * registers, passes the decoded values and a description string to pnlMeasurement, then
    * performs at most one pending write requested by that page. Returns false when the link cannot
    * open or an indexed read comes back null.
    */
   private boolean readTestFromDev()
   {
      boolean ok = false;
      try
      {
         byte[] reply = null;
         ok = false;
         // Once opened, the link is kept across ticks, and the Params link settings are applied
         // only on the tick that opens it.
         if (mbOpened)
         {
            // Saltare ricerca comunicazione per risparmiare tempo
            ok = true;
         }
         else
         {
            // Opening uses the settings held in Params, not the fixed probe values of
            // startConnectingToDevice.
            fapp.comBaud = Params.mbBaud;
            fapp.comParity = Params.mbParity;
            fapp.comStopBits = Params.mbStopbit;
            fapp.modbusAddr = Params.mbAddr;
            if (fapp.modbus_open())
            {
               // Setto flag modbus aperto per 
               // chiudere al termine dell'applicazio
               // oppure al cambio di baudrate
               mbOpened = true;
               ok = true;
            }
         }

         if (ok)
         {
            int[] baudRate = null;
            baudRate = fapp.modbus_read_holding_register(94, 1); // Baud rate
            // A read whose result is indexed below throws NullPointerException when it returns
            // null. The catch at the end turns that into false and skips the rest of the poll,
            // including any pending write.
            int[] parity = fapp.modbus_read_holding_register(93, 1); // Parity
            // Descrizione parity per la stringa di comunicazione
            int parityN = parity[0] & 3;
            // Parity code 3 leaves the description empty.
            String parityDesc = "";
            if (parityN == 0)
            {
               parityDesc = "NONE";
            }
            else if (parityN == 1)
            {
               parityDesc = "ODD";
            }
            else if (parityN == 2)
            {
               parityDesc = "EVEN";
            }

            // The baud code reported by the device replaces fapp.comBaud.
            fapp.comBaud = baudRate[0];
            // Totalizer A1 LSB
            int[] valuesTotalizer = null;
            // Twenty-four registers from 14 hold the totalizer values. They are passed to the page
            // without being indexed here.
            valuesTotalizer = fapp.modbus_read_holding_register(14, 24); // Totalizer

            // status Totalizer A1
            int[] totalizerStatus;
            int[] totalizerStatusArray = new int[12];
            // Register 3 holds one status bit per totalizer, unpacked into twelve 0/1 entries.
            totalizerStatus = fapp.modbus_read_holding_register(3, 1);
            totalizerStatusArray[0] = (totalizerStatus[0] & 1) / 1;
            totalizerStatusArray[1] = (totalizerStatus[0] & 2) / 2;
            totalizerStatusArray[2] = (totalizerStatus[0] & 4) / 4;
            totalizerStatusArray[3] = (totalizerStatus[0] & 8) / 8;
            totalizerStatusArray[4] = (totalizerStatus[0] & 16) / 16;
            totalizerStatusArray[5] = (totalizerStatus[0] & 32) / 32;
            totalizerStatusArray[6] = (totalizerStatus[0] & 64) / 64;
            totalizerStatusArray[7] = (totalizerStatus[0] & 128) / 128;
            totalizerStatusArray[8] = (totalizerStatus[0] & 256) / 256;
            totalizerStatusArray[9] = (totalizerStatus[0] & 512) / 512;
            totalizerStatusArray[10] = (totalizerStatus[0] & 1024) / 1024;
            totalizerStatusArray[11] = (totalizerStatus[0] & 2048) / 2048;
            // OnOFF output A1
            int[] overunderStatus;
            int[] overunderStatusArray = new int[12];
            // Register 11 holds twelve over/under output bits; it is the register a pending write
            // of kind 1 updates.
            overunderStatus = fapp.modbus_read_holding_register(11, 1);
            overunderStatusArray[0] = (overunderStatus[0] & 1) / 1;
            overunderStatusArray[1] = (overunderStatus[0] & 2) / 2;
            overunderStatusArray[2] = (overunderStatus[0] & 4) / 4;
            overunderStatusArray[3] = (overunderStatus[0] & 8) / 8;
            overunderStatusArray[4] = (overunderStatus[0] & 16) / 16;
            overunderStatusArray[5] = (overunderStatus[0] & 32) / 32;
            overunderStatusArray[6] = (overunderStatus[0] & 64) / 64;
            overunderStatusArray[7] = (overunderStatus[0] & 128) / 128;
            overunderStatusArray[8] = (overunderStatus[0] & 256) / 256;
            overunderStatusArray[9] = (overunderStatus[0] & 512) / 512;
            overunderStatusArray[10] = (overunderStatus[0] & 1024) / 1024;
            overunderStatusArray[11] = (overunderStatus[0] & 2048) / 2048;

            // OnOFF digoutOutput 
            int[] onoffdigout;
            int[] onoffdigoutArray = new int[4];
            // Register 10 holds four digital output on/off bits, updated by a pending write of
            // kind 2.
            onoffdigout = fapp.modbus_read_holding_register(10, 1);
            onoffdigoutArray[0] = (onoffdigout[0] & 1) / 1;
            onoffdigoutArray[1] = (onoffdigout[0] & 2) / 2;
            onoffdigoutArray[2] = (onoffdigout[0] & 4) / 4;
            onoffdigoutArray[3] = (onoffdigout[0] & 8) / 8;

            //Alarm status output A1
            int[] alarm;
            int[] alarmArray = new int[8];
            // Register 2 holds eight alarm bits, unpacked in order from bit 0.
            alarm = fapp.modbus_read_holding_register(2, 1);
            alarmArray[0] = (alarm[0] & 1) / 1;
            alarmArray[1] = (alarm[0] & 2) / 2;
            alarmArray[2] = (alarm[0] & 4) / 4;
            alarmArray[3] = (alarm[0] & 8) / 8;
            alarmArray[4] = (alarm[0] & 16) / 16;
            alarmArray[5] = (alarm[0] & 32) / 32;
            alarmArray[6] = (alarm[0] & 64) / 64;
            alarmArray[7] = (alarm[0] & 128) / 128;

            //  Digital Output status
            int[] digOutStatus;
            int[] digOutStatusArray = new int[4];
            // Register 4 holds four digital output status bits; this class never writes them.
            digOutStatus = fapp.modbus_read_holding_register(4, 1);
            digOutStatusArray[0] = (digOutStatus[0] & 1) / 1;
            digOutStatusArray[1] = (digOutStatus[0] & 2) / 2;
            digOutStatusArray[2] = (digOutStatus[0] & 4) / 4;
            digOutStatusArray[3] = (digOutStatus[0] & 8) / 8;

            // Serial #
            int[] serialNumber = null;
            // Three registers from 123 form the serial number shown in the description string.
            serialNumber = fapp.modbus_read_holding_register(123, 3);

            pnlMeasurement.setValues(valuesTotalizer, totalizerStatusArray, overunderStatusArray, onoffdigoutArray,
                  alarmArray, digOutStatusArray);
            pnlMeasurement.avanzamento();
            // The serial parts are joined as text, highest index first, because string
            // concatenation has already started. Values 12, 3 and 45 at indexes 2, 1 and 0 give
            // "12345".
            pnlMeasurement.setCommString(fapp.getBaudString() + " Baud, Parity: " + parityDesc + ", " + fapp.getStopBitsString() + " Stopbit " + "- File TAR:" + serialNumber[2] + serialNumber[1] + serialNumber[0] + " - FW = " + Params.appFirmware);

            // --------------------------------------------------
            // Check if scrivere on / off
            long[] writeValue = null;
            int[] overunderStatusArraySelected = null;
            int[] onoffdigStatusArraySelected = null;
            // getWritePending selects one queued write from the page. Kind 1 writes the over/under
            // mask to register 11, kind 2 writes the digital output mask to register 10, and kind
            // 3 writes a value to the totalizer registers starting at 14 plus the page's source
            // offset. Any other value writes nothing.
            if (pnlMeasurement.getWritePending() == 1)
            {
               pnlMeasurement.resetWritePending();
               // Writing ON/OFF overunder
               writeValue = new long[1];
               overunderStatusArraySelected = pnlMeasurement.getArrayOverUnderStatus();
               // The twelve 0/1 entries are packed with entry i at bit i, so entries 0 and 3 set
               // give 9.
               writeValue[0] = overunderStatusArraySelected[0] * 1 + overunderStatusArraySelected[1] * 2 + overunderStatusArraySelected[2] * 4 + overunderStatusArraySelected[3] * 8 + overunderStatusArraySelected[4] * 16 + overunderStatusArraySelected[5] * 32 + overunderStatusArraySelected[6] * 64 + overunderStatusArraySelected[7] * 128 + overunderStatusArraySelected[8] * 256 + overunderStatusArraySelected[9] * 512 + overunderStatusArraySelected[10] * 1024 + overunderStatusArraySelected[11] * 2048;
               reply = fapp.modbus_write_single_register(11, writeValue[0]);
               if (reply != null)
               {
                  ok = true;
               }
            }
            else if (pnlMeasurement.getWritePending() == 2)
            {
               pnlMeasurement.resetWritePending();
               // Writing ON/OFF DigOutput
               writeValue = new long[1];
               onoffdigStatusArraySelected = pnlMeasurement.getArrayDigOutStatus();
               // The four entries are packed the same way, so entries 1 and 2 set give 6.
               writeValue[0] = onoffdigStatusArraySelected[0] * 1 + onoffdigStatusArraySelected[1] * 2 + onoffdigStatusArraySelected[2] * 4 + onoffdigStatusArraySelected[3] * 8;
               reply = fapp.modbus_write_single_register(10, writeValue[0]);
               if (reply != null)
               {
                  ok = true;
               }
            }
            else if (pnlMeasurement.getWritePending() == 3)
            {
               // Check if Write pendente in Measurement--> 
               long[] values = null;
               // Source and value are fetched before resetWritePending. Kinds 1 and 2 instead
               // reset first and then read the page's arrays.
               int m = pnlMeasurement.getWriteSource();
               long v = pnlMeasurement.getWriteValue();
               pnlMeasurement.resetWritePending();
               // long_to_16bit_reg splits the value into registers, which are written starting at
               // 14 + m. For example, m = 4 starts at register 18.
               values = fapp.long_to_16bit_reg(v);
               reply = fapp.modbus_write_multiple_register(14 + m, values); // Totalizer
               if (reply != null)
               {
                  ok = true;
               }
            }

            // --------------------------------------------------
         } // end if OK 

      }
      catch (NullPointerException ex)
      {
         // Only NullPointerException is caught. ok is set to false for this poll, while mbOpened
         // stays set, so the next tick does not reopen the link.
         ok = false;
      }

      return ok;
   }

   /**
    * Asks for a target file, appends .TXT when the extension is missing, confirms before
    * overwriting and saves through fapp.saveCfg. A dialog appears only on failure.
    */
   private void saveSettingsFile()
   {
      JFileChooser f = new JFileChooser();
      f.setFileSelectionMode(JFileChooser.FILES_ONLY);
      // The filter only narrows what the chooser lists; the name the user types is adjusted below.
      f.setFileFilter(new FileNameExtensionFilter("CONFIGURATION FILE", "TXT"));
      f.setMultiSelectionEnabled(false);
      // Chiedo file di salvataggio
      int rv = f.showSaveDialog(frmFacileWinEN);
      if (rv == JFileChooser.APPROVE_OPTION)
      { // file selezionato
        // File di riferimento scelto
         File fn = f.getSelectedFile();
         String path = fn.getAbsolutePath();
         String extension = ".TXT";
         // The extension is matched in any case, so a name ending in ".txt" is kept.
         if (path.toUpperCase().endsWith(extension) == false)
         {
            // se manca l'estenzione gliela aggiungo
            fn = new File(path + extension);
         }
         boolean toSave = false;
         // The button text here is fixed rather than loaded through FacileParam.
         Object[] options3 = { "CONTINUE" };
         // fn is the possibly extended name, so the overwrite check sees the file that will
         // actually be written. For example, typing cfg checks cfg.TXT.
         if (fn.exists())
         {
            Object[] options2 = { FacileParam.loadLanguage("msgBoxBtnOK"), FacileParam.loadLanguage("msgBoxBtnCancel") };
            int n = JOptionPane.showOptionDialog(frmFacileWinEN, // centrato sulla finestra
                  FacileParam.loadLanguage("msgBoxSaveSettings"), // messaggio
                  FacileParam.loadLanguage("APPNAME"), // titolo
                  JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null, options2, options2[1]);
            // Only the first button, OK, overwrites. Cancel, which is the default, or closing the
            // dialog (-1) drops the save without a message.
            if (n == 0)
            {// sovrascrivo il file
               toSave = true;
            }
         }
         else
         {
            toSave = true;
         }
         if (toSave)
         {
            if (fapp.saveCfg(fn.getAbsolutePath()) == false)
            {
               // ERROR writing file
               JOptionPane.showOptionDialog(frmFacileWinEN, // centrato sulla finestra
                     FacileParam.loadLanguage("msgBoxSaveSettingErr"), // messaggio
                     FacileParam.loadLanguage("APPNAME"), // titolo
                     JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options3, options3[0]);
            }
         }
      }

   }

   /**
    * Asks for a file, loads it through fapp.loadCfg and reopens the settings page on success. A
    * failed load and a missing file each get their own error dialog.
    */
   private void loadSettingsFile()
   {
      JFileChooser f = new JFileChooser();
      f.setFileSelectionMode(JFileChooser.FILES_ONLY);
      f.setFileFilter(new FileNameExtensionFilter("CONFIGURATION FILE", "TXT"));
      f.setMultiSelectionEnabled(false);
      // Chiedo file da caricare
      int rv = f.showOpenDialog(frmFacileWinEN);
      if (rv == JFileChooser.APPROVE_OPTION)
      { // File Approved
        // File di riferimento scelto
         File fn = f.getSelectedFile();
         // Opzioni per vari tipi di messaggi
         Object[] options3 = { "Load file" };
         // The chooser can return a typed name that does not exist, so the file is checked before
         // loading.
         if (fn.isFile() && fn.exists())
         {
            if (fapp.loadCfg(fn.getAbsolutePath()))
            {
               // faccio un refresh della pagina delle impostazioni
               setSettingsPage();
            }
            else
            {
               // Messaggio errore caricamento file
               JOptionPane.showOptionDialog(frmFacileWinEN, // centrato sulla finestra
                     FacileParam.loadLanguage("msgBoxLoadSettingErr"), // messaggio
                     FacileParam.loadLanguage("APPNAME"), // titolo
                     JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options3, options3[0]);

            }
         }
         else
         {
            // Messaggio file not exist
            JOptionPane.showOptionDialog(frmFacileWinEN, // centrato sulla finestra
                  FacileParam.loadLanguage("msgBoxLoadSettingNotExist"), // messaggio
                  FacileParam.loadLanguage("APPNAME"), // titolo
                  JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, options3, options3[0]);

         }
      }
   }

   /**
    * Shared by the Esci button and the window close. On YES it stops polling, closes a link opened
    * for polling, disposes the frame and sets ended, leaving changeLang as it was.
    */
   private void exitFromApp()
   {
      int res;
      Object[] options = { FacileParam.loadLanguage("msgBoxBtnYES"), FacileParam.loadLanguage("msgBoxBtnNO") };

      res = JOptionPane.showOptionDialog(frmFacileWinEN, // centrato sulla finestra
            FacileParam.loadLanguage("msgBoxExitAPP"), // messaggio
            FacileParam.loadLanguage("APPNAME"), // titolo
            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
      // Index 0 is the first option, YES.
      if (res == 0)
      { // Rispondo YES
         endTestTimer();
         frmFacileWinEN.setVisible(false);
         frmFacileWinEN.dispose();
         fth.ended = true;
      }
      else
      { // Rispondo NO per Exit APP
         // Answering NO, or dismissing the dialog (-1), switches the frame off EXIT_ON_CLOSE.
         // JFrame applies its default close operation after the window listeners run, so without
         // this the close button would still end the process. The change stays for later closes.
         frmFacileWinEN.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
      }
   }
}
