/* Replacement for the MineTop vote site, not the real one: on loopback it answers the plug-in's votes on UDP 7788
 * by the site's rules and keeps who is online from TCP 7789. Start: VoteSite KEY [maintenance] */
package votesite;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VoteSite {
	static final int NEWEST_VERSION = 3;
	static final long VOTE_EVERY = 2 * 60 * 60 * 1000L;
	static final Pattern PRESENCE = Pattern.compile("name=(.*)&st=(on|off)&pon=(-?\\d+)");
	private final String key;
	private final boolean maintenance;
	private final PrintStream out;
	private final Map<String, Long> votes = new HashMap<String, Long>();
	private final Set<String> online = new TreeSet<String>();

	public VoteSite(String key, boolean maintenance, PrintStream out) throws IOException {
		this.key = key;
		this.maintenance = maintenance;
		this.out = out;
		DatagramSocket udp = new DatagramSocket(7788, InetAddress.getLoopbackAddress());
		ServerSocket tcp = new ServerSocket(7789, 50, InetAddress.getLoopbackAddress());
		serve(() -> vote(udp));
		serve(() -> presence(tcp));
	}

	public static void main(String[] args) throws Exception {
		new VoteSite(args[0], args.length > 1 && args[1].equals("maintenance"), System.out);
		Thread.currentThread().join();
	}

	interface Step { void run() throws IOException; }

	private static void serve(Step step) {
		Thread thread = new Thread(() -> {
			while (true) {
				try {
					step.run();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/*One vote: key,name,playerAddress,version,MAC*/
	private void vote(DatagramSocket udp) throws IOException {
		DatagramPacket packet = new DatagramPacket(new byte[512], 512);
		udp.receive(packet);
		String vote = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
		String answer = answer(vote.split(",", -1), packet.getAddress().getHostAddress());
		out.println("vote " + vote + ": " + answer);
		byte[] data = answer.getBytes(StandardCharsets.UTF_8);
		udp.send(new DatagramPacket(data, data.length, packet.getSocketAddress()));
	}

	private String answer(String[] vote, String from) {
		if (vote.length != 5 || !vote[3].matches("\\d+")) return "ERROR";
		if (maintenance) return "MAINTENANCE";
		if (!vote[0].equals(key)) return "INVALID";
		if (Integer.parseInt(vote[3]) < NEWEST_VERSION) return "VERSION";
		if (vote[2].equals(from)) return "NOHOST"; //the server's own host
		long now = System.currentTimeMillis();
		Long last = votes.get(vote[1]);
		if (last != null && now - last < VOTE_EVERY) return "REFUSE";
		votes.put(vote[1], now);
		return "VALID";
	}

	/*One message a connection, name=NAME&st=on|off&pon=COUNT, read until the plug-in closes it*/
	private void presence(ServerSocket tcp) throws IOException {
		try (Socket socket = tcp.accept()) {
			InputStream in = socket.getInputStream();
			String message = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			Matcher m = PRESENCE.matcher(message);
			if (!m.matches()) {
				out.println("presence? " + message);
				return;
			}
			if (m.group(2).equals("on")) online.add(m.group(1));
			else online.remove(m.group(1));
			out.println(m.group(1) + " " + m.group(2) + ", " + m.group(3) + " online " + online);
		}
	}
}
