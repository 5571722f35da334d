package Vote.System;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

import votesite.VoteSite;

/*target/MineTop.jar in the stand-in server's plugins/, console lines typed at it; the vote site replacement runs here*/
public class MineTopTest {
	/**
	 * Shared by every test because the one VoteSite holds its fixed ports for the whole run;
	 * start() empties it so each test sees only its own site log.
	 */
	static final ByteArrayOutputStream site = new ByteArrayOutputStream();
	/**
	 * Output lines of the current server, filled by the reader thread; expect removes lines as it
	 * reads them, including the ones it skips.
	 */
	final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
	@Rule public TestName test = new TestName();
	Path dir;
	Process server;
	Writer console;

	@BeforeClass
	public static void startSite() throws Exception {
		new VoteSite("ABCDEFGHIJ", false, new PrintStream(site, true, "UTF-8"));
	}

	/*The plug-in's last line of loading*/
	String start() throws Exception {
		site.reset();
		// The folder name starts with the test name, so each run leaves its own server folder to
		// inspect.
		dir = Files.createTempDirectory(Files.createDirectories(Paths.get("target/it")), test.getMethodName());
		Files.createDirectory(dir.resolve("plugins"));
		Files.copy(Paths.get("target/MineTop.jar"), dir.resolve("plugins/MineTop.jar"));
		String stubs = new File(Bukkit.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// Passes the test JVM's jdk.net.hosts.file setting on, so name lookups in the server
		// resolve the same way.
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Djdk.net.hosts.file=" + System.getProperty("jdk.net.hosts.file"), "-jar", stubs)
				.directory(dir.toFile()).redirectErrorStream(true).start();
		console = new OutputStreamWriter(server.getOutputStream(), StandardCharsets.UTF_8);
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8));
		// Daemon, so a reader blocked on a killed server never keeps the JVM alive.
		Thread reader = new Thread(() -> out.lines().forEach(lines::add));
		reader.setDaemon(true);
		reader.start();
		// Fails the test if no loading line comes within 10 seconds; earlier lines are dropped.
		return expect("Loading finished");
	}

	@After
	public void stop() {
		// Forced kill, because a test may end without typing stop, and a failed one leaves the
		// server running.
		if (server != null) server.destroyForcibly();
	}

	void type(String... typed) throws Exception {
		for (String line : typed) console.write(line + "\n");
		// Without the flush the lines could stay in the writer's buffer and never reach the
		// server.
		console.flush();
	}

	String expect(String text) throws Exception { return expect(text, 10); }

	String expect(String text, int seconds) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		// Each poll waits only for what is left of the deadline; once it has passed, poll returns
		// null at once on an empty queue. Lines that don't match are discarded, so a later expect
		// cannot find a line an earlier one passed over.
		for (String line; (line = lines.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; )
			if (line.contains(text)) return line;
		throw new AssertionError("no line with: " + text);
	}

	void expectSite(String text) throws Exception {
		// Waits up to 100 × 100 ms, about 10 s, for the site's log written on its own threads; the
		// assertion message then shows the whole log.
		for (int i = 0; i < 100 && !site.toString("UTF-8").contains(text); i++) Thread.sleep(100);
		assertTrue(site.toString("UTF-8"), site.toString("UTF-8").contains(text));
	}

	String config() throws Exception { return new String(Files.readAllBytes(dir.resolve("plugins/MineTop/config.yml")), StandardCharsets.UTF_8); }

	void edit(String from, String to) throws Exception {
		String config = config();
		// Fails when the expected default is absent, so a changed default shows up here instead of
		// as a replace that does nothing.
		assertTrue(from, config.contains(from));
		Files.write(dir.resolve("plugins/MineTop/config.yml"), config.replace(from, to).getBytes(StandardCharsets.UTF_8));
	}

	/*A joined operator, after the server has handled it*/
	void operator(String name) throws Exception {
		// The Message line comes last in the config output (see configShowsTheSettings), so
		// waiting for it shows join and op were handled before the test goes on.
		type("join " + name, "op " + name, name + " /minetop config");
		expect("[" + name + "] Message : ");
	}

	@Test
	public void firstStartWritesDefaultsAndReloadReadsThemAgain() throws Exception {
		assertTrue(start().contains("WARNING: Loading finished but you must complete the line 'key'"));
		assertTrue(config().contains("key: 'WARNING. Replace with your Key.'"));
		edit("message: 'Vote for us on MineTop ! (/minevote)'", "message: 'Vote now'");
		operator("alice");
		type("alice /minetop reload", "alice /minetop config");
		expect("[alice] [MineTop] Loading the plugin settings.");
		expect("[alice] Message : §6Vote now");
		type("stop");
		expect("MineTop Disabled");
	}

	@Test
	public void configShowsTheSettings() throws Exception {
		start();
		type("join alice", "op alice", "alice /minetop config");
		expect("[alice] [MineTop]§9 Plugin settings");
		expect("[alice] Path : plugins/MineTop/config.yml");
		expect("[alice] Port : 7788");
		expect("[alice] Version :§6 v§c3");
		expect("[alice] Announce : §aon");
		expect("[alice] Delay : §c50§f minutes");
		expect("[alice] Message : §6Vote for us on MineTop ! (/minevote)");
	}

	@Test
	public void helpAndABadOrMissingSubcommandListTheCommands() throws Exception {
		start();
		operator("alice");
		// An unknown argument and an empty argument list both fall back to the same command list
		// as help.
		for (String typed : new String[] { "help", "announce maybe", "" }) {
			type("alice /minetop " + typed);
			expect("[alice] [MineTop]§a Plugin Commands");
			expect("[alice] §6/minetop reload§c - §fReload settings.");
		}
	}

	@Test
	public void announceOnAndOffAreSavedAndRefusedTwice() throws Exception {
		start();
		operator("alice");
		type("alice /minetop announce on");
		expect("[alice] [MineTop] §cThe announce is already enabled.");
		type("alice /minetop announce off", "alice /minetop announce off");
		expect("[alice] [MineTop] Announce §coff");
		expect("[alice] [MineTop] §cThe announce is already disabled.");
		assertTrue(config().contains("activate: false"));
		type("alice /minetop announce on", "alice /minetop config");
		expect("[alice] [MineTop] Announce §aon");
		expect("[alice] Announce : §aon");
		assertTrue(config().contains("activate: true"));
	}

	@Test
	public void delayIsSavedAndRefusedUnderOneMinuteOrWhenTheAnnounceIsOff() throws Exception {
		start();
		operator("alice");
		// Order matters: 0 is refused, 7 is saved, and 5 is refused only because announce was
		// turned off in between.
		type("alice /minetop delay 0", "alice /minetop delay 7", "alice /minetop announce off", "alice /minetop delay 5");
		expect("[alice] [MineTop] §cThe delay cannot be less than 1 minute.");
		expect("[alice] [MineTop] The delay has just been changed : §c7§f minutes");
		expect("[alice] [MineTop] §cYou cannot change the delay because the announce is disabled.");
		assertTrue(config().contains("delay: 7"));
	}

	@Test
	public void everyOnlinePlayerGetsTheAnnounceInItsColourAfterTheDelay() throws Exception {
		start();
		edit("Color: 'WHITE'", "Color: 'GOLD'");
		operator("alice");
		// Delay 1 is a minute, 1200 ticks at the stub's 20 ticks a second, hence the 70 s wait;
		// GOLD prints as §6 in the stub's ChatColor.
		type("join bob", "alice /minetop reload", "alice /minetop delay 1");
		expect("[alice] §6Vote for us on MineTop ! (/minevote)", 70);
		expect("[bob] §6Vote for us on MineTop ! (/minevote)");
	}

	@Test
	public void onlyOperatorPlayersManageMineTop() throws Exception {
		start();
		type("minetop config");
		expect("Only the players can type this command !");
		type("join bob", "bob /minetop config", "bob /minevote");
		// The first line sent to bob must be his vote code, which shows that /minetop config from
		// a non-operator sent him nothing.
		assertTrue(expect("[bob] ").contains("Your code is:"));
	}

	String code(String name) throws Exception {
		type(name + " /minevote");
		String line = expect("[" + name + "] [MineTop]Your code is: /minevote ");
		// The code is the last space-separated word of the line.
		return line.substring(line.lastIndexOf(' ') + 1);
	}

	@Test
	public void aRightCodeVotesOnceAndIsRewarded() throws Exception {
		start();
		edit("key: 'WARNING. Replace with your Key.'", "key: 'ABCDEFGHIJ'");
		edit("votelog: false", "votelog: true");
		edit("GiveAnItem: false", "GiveAnItem: true");
		edit("GiveItemID: 0", "GiveItemID: 264");
		edit("GiveItemQuantity: 0", "GiveItemQuantity: 3");
		type("join alice 203.0.113.7", "op alice", "alice /minetop reload");
		expect("[MineTop] Loading finished.");
		String code = code("alice");
		type("alice /minevote WRONG");
		expect("[alice] [MineTop] Wrong security code, please retry");
		type("alice /minevote " + code);
		expect("[alice] [MineTop] Merci du vote !");
		// Printed by the stub inventory for the item 264, quantity 3, set above.
		expect("[alice] gets 3 of item 264");
		assertTrue(new String(Files.readAllBytes(dir.resolve("plugins/MineTop/vote.log"))).contains("]: alice"));
		// The site allows one vote per name every 2 hours and keeps its record for the whole test
		// run, so alice votes only in this test.
		type("alice /minevote " + code("alice"));
		expect("[alice] [MineTop]Your vote has been refused. You can vote only every 2 hours.");
	}

	@Test
	public void aKeyTheSiteDoesNotKnowIsReported() throws Exception {
		start();
		// The config still has the placeholder key, which differs from the site's, so the site
		// answers INVALID.
		type("join carol 203.0.113.8");
		type("carol /minevote " + code("carol"));
		expect("[carol] [MineTop] You must complete the line 'key' in MineTop/config.yml.");
	}

	@Test
	public void joinsAndQuitsReachTheSiteWithTheOnlineCount() throws Exception {
		start();
		type("join alice", "join bob", "quit alice");
		// The site logs each presence message as NAME on|off, COUNT online; only containment is
		// checked, not order.
		expectSite("bob on, 2 online");
		expectSite("alice off, 1 online");
	}
}
