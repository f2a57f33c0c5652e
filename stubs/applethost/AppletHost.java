/*
 * Stand-in for the browser's applet host (no browser here runs applets under Java 17), not part
 * of the project. Usage: AppletHost <applet class> [name=value ...] [codebase=URL]; the code base
 * defaults to the current folder as a file URL. It creates the applet, gives it a stub and a
 * context, shows it in a window, calls init() and start(), and stop() and destroy() on close.
 */
package applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class AppletHost implements AppletStub {

	private final Map<String, String> parameters = new HashMap<>();
	private final URL codeBase;
	private boolean active = false;
	private JFrame frame;

	AppletHost(Map<String, String> parameters, URL codeBase) {
		this.parameters.putAll(parameters);
		this.codeBase = codeBase;
	}

	public static Applet Start(String className, Map<String, String> parameters) throws Exception {
		URL codeBase = parameters.containsKey("codebase") ? new URL(parameters.get("codebase"))
				: new File(".").getCanonicalFile().toURI().toURL();
		Applet applet = (Applet) Class.forName(className).getDeclaredConstructor().newInstance();
		AppletHost host = new AppletHost(parameters, codeBase);
		applet.setStub(host);
		SwingUtilities.invokeAndWait(() -> {
			host.frame = new JFrame(className);
			host.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			host.frame.addWindowListener(new java.awt.event.WindowAdapter() {
				@Override
				public void windowClosed(java.awt.event.WindowEvent e) {
					host.active = false;
					applet.stop();
					applet.destroy();
				}
			});
			host.frame.add(applet);
			host.frame.setSize(Integer.parseInt(parameters.getOrDefault("width", "800")),
					Integer.parseInt(parameters.getOrDefault("height", "600")));
		});
		applet.init();
		SwingUtilities.invokeAndWait(() -> host.frame.setVisible(true));
		host.active = true;
		applet.start();
		return applet;
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> parameters = new HashMap<>();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			parameters.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		Start(args[0], parameters);
	}

	@Override
	public boolean isActive() {
		return active;
	}

	@Override
	public URL getDocumentBase() {
		return codeBase;
	}

	@Override
	public URL getCodeBase() {
		return codeBase;
	}

	@Override
	public String getParameter(String name) {
		return parameters.get(name);
	}

	@Override
	public AppletContext getAppletContext() {
		return (AppletContext) Proxy.newProxyInstance(AppletContext.class.getClassLoader(),
				new Class<?>[] { AppletContext.class }, (proxy, method, args) -> null);
	}

	@Override
	public void appletResize(int width, int height) {
		SwingUtilities.invokeLater(() -> frame.setSize(width, height));
	}
}
