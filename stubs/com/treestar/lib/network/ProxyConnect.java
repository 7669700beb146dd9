package com.treestar.lib.network;

import java.awt.GridLayout;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import com.treestar.lib.crypto.Base64Coder;

/**
 * Stand-in for the maker's proxy helper, which can't be had: keeps the proxy settings, applies a
 * proxy host and port to the JVM and checks that the proxy answers. Only the members the project
 * calls.
 */
public class ProxyConnect {

	public static boolean connected = false;
	public static String error = null;
	public static String pHost = "";
	public static String pPort = "";
	public static String pUser = "";
	public static String pPass = "";
	public static String pPac = "";

	/** Keeps the values (the password Base64-encoded) and checks them. */
	public static void checkProxy(String host, String port, String user, String encodedPassword, String pac,
			JFrame frame, boolean debug) {
		pHost = host;
		pPort = port;
		pUser = user;
		pPass = Base64Coder.decodeString(encodedPassword);
		pPac = pac;
		check();
	}

	/** Asks for the five values, prefilled with the current ones, and checks them. */
	public static void createProxyPrefsPDialog() {
		JTextField host = new JTextField(pHost);
		JTextField port = new JTextField(pPort);
		JTextField user = new JTextField(pUser);
		JPasswordField pass = new JPasswordField(pPass);
		JTextField pac = new JTextField(pPac);
		JPanel panel = new JPanel(new GridLayout(5, 2));
		panel.add(new JLabel("Host"));
		panel.add(host);
		panel.add(new JLabel("Port"));
		panel.add(port);
		panel.add(new JLabel("User"));
		panel.add(user);
		panel.add(new JLabel("Password"));
		panel.add(pass);
		panel.add(new JLabel("PAC URL"));
		panel.add(pac);
		if (JOptionPane.showConfirmDialog(null, panel, "Proxy Settings", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			pHost = host.getText().trim();
			pPort = port.getText().trim();
			pUser = user.getText();
			pPass = new String(pass.getPassword());
			pPac = pac.getText().trim();
			check();
		}
	}

	/** With no host the JVM's own settings stay and count as connected. */
	private static void check() {
		error = null;
		connected = true;
		if (pHost == null || "".equals(pHost)) {
			return;
		}
		System.setProperty("http.proxyHost", pHost);
		System.setProperty("http.proxyPort", pPort);
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(pHost, Integer.parseInt(pPort.trim())), 5000);
			socket.close();
		} catch (Exception e) {
			connected = false;
			error = "Could not connect to the proxy " + pHost + ":" + pPort + " (" + e + ")";
		}
	}
}
