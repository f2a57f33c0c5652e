/*
 * Swing panel of the server control applet: a title, a short text field, a log pane and the button
 * that asks the applet to stop the server. Other code writes to the two public text fields
 * directly.
 */
package run.visual;

import run.AppletServerStop;

public class MainPanelServerStop extends javax.swing.JPanel {

	public MainPanelServerStop(AppletServerStop pMainApplet) {
		mainApplet = pMainApplet;

		setLayout(new java.awt.BorderLayout());

		javax.swing.JPanel jPanel1 = new javax.swing.JPanel(new java.awt.BorderLayout());
		lblNazev.setFont(new java.awt.Font("Tahoma", 1, 18)); // NOI18N
		lblNazev.setText("{název}");
		jPanel1.add(lblNazev, java.awt.BorderLayout.WEST);
		jPanel1.add(btnStop, java.awt.BorderLayout.EAST);
		jPanel1.add(textSmall, java.awt.BorderLayout.SOUTH);
		add(jPanel1, java.awt.BorderLayout.NORTH);

		add(new javax.swing.JScrollPane(textLarge), java.awt.BorderLayout.CENTER);

		btnStop.setText("Zastavit server");
		btnStop.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				mainApplet.sendStop();
			}
		});
	}

	public void setNazev(String newName) {
		lblNazev.setText(newName);
	}

	private AppletServerStop mainApplet;
	private javax.swing.JButton btnStop = new javax.swing.JButton();
	private javax.swing.JLabel lblNazev = new javax.swing.JLabel();
	public javax.swing.JTextPane textLarge = new javax.swing.JTextPane();
	public javax.swing.JTextField textSmall = new javax.swing.JTextField();
}
