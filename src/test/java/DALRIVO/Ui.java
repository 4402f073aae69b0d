/*
 * Drives Swing windows from a test thread: edt runs each query on the event dispatch thread and
 * returns its result, and waitFor repeats such queries until they hold or 15 seconds pass. The
 * finders walk component trees to reach frames, dialogs, pages and buttons. Clicks are queued with
 * invokeLater, so a modal dialog they open blocks only the event thread, and the test then finds
 * it with dialog() and answers it. Device starts a python3 process with a path in a new temporary
 * directory.
 */
package DALRIVO;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: drives the program's windows from the test thread as a user would, clicking
 * through the event thread, since the program's message boxes and dialogs are modal.
 */
class Ui {

	/**
	 * Runs c inline when already on the event thread, because invokeAndWait would throw there. Any
	 * exception from c reaches the caller wrapped in a RuntimeException.
	 */
	static <T> T edt(Callable<T> c) {
		AtomicReference<T> r = new AtomicReference<>();
		try {
			if (SwingUtilities.isEventDispatchThread())
				return c.call();
			SwingUtilities.invokeAndWait(() -> {
				try {
					r.set(c.call());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return r.get();
	}

	static void waitFor(String what, Callable<Boolean> cond) {
		long end = System.currentTimeMillis() + 15000;
		// The deadline is checked only after a false result, so a condition that already holds
		// returns at once.
		while (!edt(cond)) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			sleep(50);
		}
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	static List<Component> all(Container c) {
		List<Component> list = new ArrayList<>();
		// Depth-first, with each parent before its children; c itself is not in the list.
		for (Component k : c.getComponents()) {
			list.add(k);
			if (k instanceof Container)
				list.addAll(all((Container) k));
		}
		return list;
	}

	static <T extends Component> List<T> all(Container c, Class<T> type) {
		List<T> list = new ArrayList<>();
		for (Component k : all(c))
			if (type.isInstance(k))
				list.add(type.cast(k));
		return list;
	}

	static JFrame frame() {
		waitFor("the main window", () -> showing(JFrame.class) != null);
		return edt(() -> showing(JFrame.class));
	}

	// the newest showing window of the type
	static <T extends Window> T showing(Class<T> type) {
		T found = null;
		// A later match overwrites an earlier one, so the last showing match in getWindows order
		// wins; the result is null when none shows.
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				found = type.cast(w);
		return found;
	}

	// the page shown in the main window's pnlTab
	static Component page() {
		return edt(() -> {
			JFrame f = showing(JFrame.class);
			// With no frame, the list is empty and the result is null; otherwise the first PANEL1
			// found gives its first child.
			for (Component c : f == null ? new ArrayList<Component>() : all(f.getContentPane()))
				if ("PANEL1".equals(c.getName()))
					return ((Container) c).getComponent(0);
			return null;
		});
	}

	static void waitPage(Class<?> type) {
		waitFor("page " + type.getSimpleName(), () -> type.isInstance(page()));
	}

	static AbstractButton button(Window w, String key) {
		// a key, or the literal text of the buttons that have none
		String text = FacileParam.loadLanguage(key) != null ? FacileParam.loadLanguage(key) : key;
		return edt(() -> {
			// Menu items are searched only in a JFrame, and they match even when their menu is
			// closed; any other button must be showing.
			if (w instanceof JFrame)
				for (Component m : ((JFrame) w).getJMenuBar().getComponents())
					for (Component i : ((JMenu) m).getMenuComponents())
						if (text.equals(((AbstractButton) i).getText()))
							return (AbstractButton) i;
			for (AbstractButton b : all(w, AbstractButton.class))
				if (text.equals(b.getText()) && b.isShowing())
					return b;
			throw new AssertionError("no button " + text);
		});
	}

	// clicks the button or menu item with the text of key in the main window
	static void click(String key) {
		click(frame(), key);
	}

	static void click(Window w, String key) {
		AbstractButton b = button(w, key);
		SwingUtilities.invokeLater(b::doClick);
		// Returns once the event thread reaches this empty task, which a modal dialog's own event
		// loop also runs.
		edt(() -> null);
	}

	static void clickOn(Component c) {
		// A single MOUSE_CLICKED at (5,5) with no modifiers and no press or release before it; the
		// call does not wait for delivery.
		SwingUtilities.invokeLater(() -> c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1, false)));
	}

	static JDialog dialog() {
		waitFor("a dialog", () -> showing(JDialog.class) != null);
		return edt(() -> showing(JDialog.class));
	}

	// the message of the message box shown now
	static String message() {
		JDialog d = dialog();
		// A dialog with no JOptionPane fails here with IndexOutOfBoundsException.
		return edt(() -> all(d, JOptionPane.class).get(0).getMessage().toString());
	}

	// answers the dialog shown now with the button with the text of key
	static void answer(String key) {
		JDialog d = dialog();
		click(d, key);
		waitFor("the dialog to close", () -> !d.isShowing());
	}

	// checks the message shown, then answers it
	static void expectMessage(String msgKey, String buttonKey) {
		org.junit.Assert.assertEquals(FacileParam.loadLanguage(msgKey), message());
		answer(buttonKey);
	}

	static void chooseFile(File f) {
		JDialog d = dialog();
		JFileChooser fc = edt(() -> all(d, JFileChooser.class).get(0));
		SwingUtilities.invokeLater(() -> {
			// Both steps share one queued task, so the file is set before approval.
			fc.setSelectedFile(f);
			fc.approveSelection();
		});
		waitFor("the file chooser to close", () -> !d.isShowing());
	}

	static String text(Component c) {
		// Any component that is neither a JLabel nor a text component fails the cast.
		return edt(() -> c instanceof JLabel ? ((JLabel) c).getText() : ((javax.swing.text.JTextComponent) c).getText());
	}

	static Object field(Object o, String name) {
		try {
			// Only fields declared by the runtime class itself are found, not inherited ones.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static void disposeAll() {
		edt(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
			return null;
		});
	}

	/** The device stand-in, stubs/device.py, started as a process on a temporary link. */
	static class Device {
		final String link;
		final Process p;

		Device(String... regs) throws Exception {
			File dir = java.nio.file.Files.createTempDirectory("dev").toFile();
			link = new File(dir, "ttyUSB0").getPath();
			List<String> cmd = new ArrayList<>();
			cmd.add("python3");
			cmd.add(System.getProperty("basedir", "..") + "/stubs/device.py");
			cmd.add(link);
			for (String r : regs)
				cmd.add(r);
			p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
			// Blocks until the process writes its first line, with stderr merged in, or closes its
			// output.
			new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
		}

		void stop() throws Exception {
			p.destroy();
			// Waiting after destroy keeps stop from returning before the process has ended.
			p.waitFor();
		}
	}
}
