/*
 * Drives ElvoNex end to end through the stub Server: before each test a fresh server in a new
 * temporary folder has Ali, Veli and Ayse joined and Ali founding Kurt, leaving Ayse outside.
 * Commands are typed as "<player> /clan ..." lines and checked against the "name: message" lines
 * the server prints. Assertions also reach into ClanManager through ElvoNex.getInstance() to check
 * state. Restart tests stop the server and boot again on the same folder, so clans.yml, config.yml
 * and usercache.txt carry over.
 */
package com.elvonex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test runs console lines on the stand-in server, which loads ElvoNex from its plugin.yml. */
class ElvoNexTest {

    /**
     * JUnit gives each test a new empty folder, so no clans or players leak between tests.
     */
    @TempDir
    File dir;
    /**
     * Collects everything the server prints, console and player messages alike, as "-> name: text"
     * with colour codes stripped, so checks look for "Veli: ..." substrings.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;

    @BeforeEach
    void start() throws Exception {
        boot();
        // join marks the players online; founding Kurt also writes clans.yml.
        run("join Ali", "join Veli", "join Ayse", "Ali /clan kur Kurt");
    }

    private void boot() throws Exception {
        // Each Server calls Bukkit.setServer, so a second boot replaces the first for all static
        // Bukkit calls. Autoflush makes the output readable at once.
        server = new Server(dir, new PrintStream(out, true, StandardCharsets.UTF_8));
        // Loads the compiled plug-in and its plugin.yml from the build output, so the main classes
        // must be compiled before the tests run.
        server.load(new File("target/classes"));
    }

    private String run(String... lines) throws Exception {
        // Cleared so the returned text holds only what these lines printed.
        out.reset();
        for (String line : lines) server.line(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    /** Runs the lines and checks that what they printed holds the expected text. */
    private void says(String expected, String... lines) throws Exception {
        String printed = run(lines);
        // The printed text is the failure message, so a failing check shows the whole output.
        assertTrue(printed.contains(expected), printed);
    }

    private void member(String name) throws Exception {
        // Invites and accepts in one go; the invitee must be online and in no clan.
        run("Ali /clan davet " + name, name + " /clan katıl Kurt");
    }

    private Clan kurt() {
        // Goes through the instance from the latest boot; null once Kurt is closed or deleted.
        return ElvoNex.getInstance().getClanManager().getClanByName("kurt");
    }

    private UUID id(String name) {
        // Gives the same UUID the server handed the player on join, matching names ignoring case.
        return Bukkit.getOfflinePlayer(name).getUniqueId();
    }

    @Test
    void startAndStop() throws Exception {
        File clans = new File(dir, "plugins/ElvoNex/clans.yml");
        // Deleting succeeds only because founding Kurt wrote the file, so its existence after stop
        // shows that shutting down saves again.
        assertTrue(clans.delete());
        server.stop();
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("[ElvoNex] ElvoNex kapatıldı!"));
        assertTrue(clans.exists());
        out.reset();
        // Booting on the same folder must enable again and create config.yml.
        boot();
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("[ElvoNex] ElvoNex aktif edildi!"));
        assertTrue(new File(dir, "plugins/ElvoNex/config.yml").exists());
    }

    @Test
    void playerHelp() throws Exception {
        says("Ali: === ElvoNex Komutları ===", "Ali /clan");
        // An unknown subcommand falls back to the help list.
        says("Ali: === ElvoNex Komutları ===", "Ali /clan xyz");
        // A line starting with "/" runs as the console, which the plug-in refuses here.
        says("CONSOLE: Bu komutu sadece oyuncular kullanabilir.", "/clan");
    }

    @Test
    void kur() throws Exception {
        assertEquals(id("Ali"), kurt().getLeader());
        assertTrue(kurt().getMembers().contains(id("Ali")));
        // "kurt" clashes with "Kurt" because names are compared in lowercase.
        says("Veli: Klan kurulamadı!", "Veli /clan kur kurt");
        // Ali already leads Kurt, so he cannot found a second clan.
        says("Ali: Klan kurulamadı!", "Ali /clan kur Ayi");
        says("Veli: Kullanım: /clan kur <isim>", "Veli /clan kur");
        assertEquals(1, ElvoNex.getInstance().getClanManager().getClans().size());
    }

    @Test
    void ayril() throws Exception {
        member("Veli");
        // The leader must hand over or close the clan instead of leaving.
        says("Ali: Lider klandan ayrılamaz.", "Ali /clan ayrıl");
        says("Veli: Klandan ayrıldınız.", "Veli /clan ayrıl");
        assertFalse(kurt().getMembers().contains(id("Veli")));
        says("Veli: Bir klanda değilsiniz.", "Veli /clan ayrıl");
    }

    @Test
    void kapat() throws Exception {
        member("Veli");
        says("Veli: Klanı sadece lider kapatabilir.", "Veli /clan kapat");
        says("Ali: Klan kapatıldı.", "Ali /clan kapat");
        assertNull(kurt());
        // Closing frees both the name and Veli's membership, so he can found a clan called Kurt.
        says("Veli: Kurt klanı başarıyla kuruldu!", "Veli /clan kur Kurt");
        assertFalse(ElvoNex.getInstance().getClanManager().isInClan(id("Ali")));
    }

    @Test
    void bilgi() throws Exception {
        member("Veli");
        String printed = run("Ali /clan bilgi");
        // Üyeler counts the leader too: Ali plus Veli makes 2.
        assertTrue(printed.contains("Lider: Ali") && printed.contains("Puan: 0") && printed.contains("Üyeler: 2"), printed);
        // The name argument ignores case, while the heading shows the name as founded.
        says("Ayse: === Kurt Bilgileri ===", "Ayse /clan bilgi KURT");
        // Without an argument the caller's own clan is used; Ayse has none.
        says("Ayse: Klan bulunamadı.", "Ayse /clan bilgi");
    }

    @Test
    void liste() throws Exception {
        // Only Ali is in Kurt here, so the line shows 1 member.
        says("Veli: - Kurt | Puan: 0 | Üye: 1", "Veli /clan liste");
        run("Ali /clan kapat");
        says("Veli: Sunucuda hiç klan yok.", "Veli /clan liste");
    }

    @Test
    void davet() throws Exception {
        says("Veli: Kurt klanından davet aldınız!", "Ali /clan davet Veli");
        says("Ayse: Bir klanda değilsiniz.", "Ayse /clan davet Veli");
        run("Veli /clan katıl Kurt");
        // A plain member cannot invite; after promotion (next lines) a moderator can.
        says("Veli: Davet etmek için yetkiniz yok.", "Veli /clan davet Ayse");
        run("Ali /clan terfi Veli");
        says("Ayse: Kurt klanından davet aldınız!", "Veli /clan davet Ayse");
        says("Ali: Bu oyuncu zaten bir klanda.", "Ali /clan davet Veli");
        // The invitee must be online, so after quit the invitation is refused.
        says("Ali: Oyuncu aktif değil.", "quit Ayse", "Ali /clan davet Ayse");
    }

    @Test
    void katil() throws Exception {
        says("Veli: Bu klandan aktif bir davetiniz yok.", "Veli /clan katıl Kurt");
        // Joining accepts the clan name in any case.
        says("Veli: Kurt klanına katıldınız!", "Ali /clan davet Veli", "Veli /clan katıl kurt");
        assertEquals(kurt(), ElvoNex.getInstance().getClanManager().getClanByPlayer(id("Veli")));
        says("Veli: Zaten bir klandasınız.", "Veli /clan katıl Kurt");
    }

    @Test
    void inviteGoesWhenItsSenderLeaves() throws Exception {
        member("Veli");
        // Veli's invitation to Ayse is dropped when Veli leaves, even though Kurt still exists.
        run("Ali /clan terfi Veli", "Veli /clan davet Ayse", "Veli /clan ayrıl");
        says("Ayse: Bu klandan aktif bir davetiniz yok.", "Ayse /clan katıl Kurt");
    }

    @Test
    void reddet() throws Exception {
        // A declined invitation cannot be used to join afterwards.
        says("Veli: Gelen davet reddedildi.", "Ali /clan davet Veli", "Veli /clan reddet");
        says("Veli: Bu klandan aktif bir davetiniz yok.", "Veli /clan katıl Kurt");
    }

    @Test
    void at() throws Exception {
        member("Veli");
        member("Ayse");
        says("Veli: Oyuncu atmak için yetkiniz yok.", "Veli /clan at Ayse");
        run("Ali /clan terfi Veli", "Ali /clan terfi Ayse");
        // A moderator may kick plain members only; other moderators need the leader.
        says("Veli: Yetkilileri sadece lider atabilir.", "Veli /clan at Ayse");
        says("Veli: Klan liderini atamazsınız.", "Veli /clan at Ali");
        says("Veli: Kendinizi atamazsınız.", "Veli /clan at Veli");
        // A member who has quit can still be kicked, and the check after it shows the player map
        // is updated too.
        says("Ali: Ayse klandan atıldı.", "quit Ayse", "Ali /clan at Ayse");
        assertFalse(kurt().getMembers().contains(id("Ayse")));
        assertFalse(ElvoNex.getInstance().getClanManager().isInClan(id("Ayse")));
        says("Ali: Bu oyuncu klanınızda değil.", "Ali /clan at Ayse");
    }

    @Test
    void terfi() throws Exception {
        member("Veli");
        says("Veli: Bu komutu sadece lider kullanabilir.", "Veli /clan terfi Veli");
        says("Ali: Oyuncu klanda değil.", "Ali /clan terfi Ayse");
        says("Ali: Veli yetkili rütbesine terfi ettirildi.", "Ali /clan terfi Veli");
        assertTrue(kurt().isModerator(id("Veli")));
        // Being a moderator is not enough; promotion stays with the leader.
        says("Veli: Bu komutu sadece lider kullanabilir.", "Veli /clan terfi Veli");
    }

    @Test
    void tenzil() throws Exception {
        member("Veli");
        run("Ali /clan terfi Veli");
        says("Veli: Bu komutu sadece lider kullanabilir.", "Veli /clan tenzil Veli");
        says("Ali: Veli oyuncusunun yetkisi alındı.", "Ali /clan tenzil Veli");
        assertFalse(kurt().isModerator(id("Veli")));
        says("Ali: Bu oyuncu zaten yetkili değil.", "Ali /clan tenzil Veli");
    }

    @Test
    void devret() throws Exception {
        member("Veli");
        member("Ayse");
        run("Ali /clan terfi Veli");
        says("Veli: Bu komutu sadece lider kullanabilir.", "Veli /clan devret Veli");
        // Leadership can pass only to a member who is online.
        says("Ali: Oyuncu klanda ve aktif olmalıdır.", "quit Ayse", "Ali /clan devret Ayse");
        says("Ali: Klan liderliği Veli adlı oyuncuya devredildi.", "Ali /clan devret Veli");
        assertEquals(id("Veli"), kurt().getLeader());
        // After the handover Ali is an ordinary member and loses leader commands.
        says("Ali: Bu komutu sadece lider kullanabilir.", "Ali /clan devret Veli");
    }

    @Test
    void enemy() throws Exception {
        member("Ayse");
        run("Veli /clan kur Ayi");
        // Typed as "AYI" but stored and shown lowercase, so isEnemy("ayi") holds.
        says("Ali: ayi klanı düşman ilan edildi!", "Ali /clan enemy AYI");
        assertTrue(kurt().isEnemy("ayi"));
        // Declaring an enemy that is already one removes it instead.
        says("Ali: ayi artık düşmanınız değil.", "Ali /clan enemy Ayi");
        assertFalse(kurt().isEnemy("ayi"));
        // Matching ignores case, so "kurt" is seen as the caller's own clan.
        says("Ali: Kendi klanınızı düşman ilan edemezsiniz.", "Ali /clan enemy kurt");
        // Ayse is a plain member, not a moderator.
        says("Ayse: Bu komut için yetkiniz yok.", "Ayse /clan enemy Ayi");
    }

    @Test
    void chat() throws Exception {
        member("Veli");
        says("Ali: Klan chat açıldı.", "Ali /clan chat");
        // With clan chat on, Ali's line reaches only members with the "[Klan Chat]" prefix and the
        // normal "<Ali>" broadcast is suppressed.
        String printed = run("Ali selam");
        assertTrue(printed.contains("Veli: [Klan Chat] Ali: selam"), printed);
        assertFalse(printed.contains("Ayse") || printed.contains("<Ali>"), printed);
        // The switch belongs to each player, so Veli still chats normally.
        says("Ayse: <Veli> naber", "Veli naber");
        says("Ali: Klan chat kapatıldı.", "Ali /clan chat");
        says("Ayse: <Ali> selam", "Ali selam");
        // The console deletes Kurt while Ali's clan chat is still on.
        run("Ali /clan chat", "/clanadmin siladmin Kurt");
        // The first message after losing the clan turns clan chat off and is not broadcast; the
        // next one is.
        says("Ali: Klanda olmadığınız için klan chat kapatıldı.", "Ali selam");
        says("Ayse: <Ali> selam", "Ali selam");
    }

    @Test
    void spiesOutsideTheClanGetOneCopy() throws Exception {
        member("Veli");
        // /clanadmin needs op. Veli both spies and belongs to Kurt, Ayse only spies.
        run("op Ayse", "op Veli", "Ayse /clanadmin spy", "Veli /clanadmin spy", "Ali /clan chat");
        String printed = run("Ali selam");
        assertTrue(printed.contains("Ayse: [SPY] [Klan Chat] Ali: selam"), printed);
        // A spy inside the clan gets just the ordinary clan copy, never a second [SPY] one.
        assertFalse(printed.contains("Veli: [SPY]"), printed);
        assertTrue(printed.contains("Veli: [Klan Chat] Ali: selam"), printed);
    }

    @Test
    void adminHelp() throws Exception {
        run("op Ayse");
        says("Ayse: === Admin Komutları ===", "Ayse /clanadmin");
        // klanadmin is an alias of clanadmin.
        says("Ayse: === Admin Komutları ===", "Ayse /klanadmin xyz");
        says("Veli: Bu komutu kullanmak için yetkiniz yok!", "Veli /klanadmin siladmin Kurt");
        // The refused command must leave Kurt in place.
        assertTrue(kurt() != null);
        // The console has every permission but is still refused, since spy is for players only.
        says("CONSOLE: Bu komut sadece oyuncular içindir.", "/clanadmin spy");
    }

    @Test
    void reload() throws Exception {
        // papi prints the placeholder text for Veli, who has no clan, so the default text shows.
        assertEquals("Klan yok\n", run("papi Veli %elvonex_clan_name%"));
        // Overwrites config.yml while the server runs; only reload makes the plug-in read it
        // again.
        Files.writeString(new File(dir, "plugins/ElvoNex/config.yml").toPath(), "clan-yok-mesaj: Klansız\n");
        says("CONSOLE: ElvoNex konfigürasyonu yenilendi!", "/clanadmin reload");
        assertEquals("Klansız\n", run("papi Veli %elvonex_clan_name%"));
    }

    @Test
    void siladmin() throws Exception {
        // The reply repeats the name as typed, while the lookup ignores case.
        says("CONSOLE: KURT adlı klan silindi.", "/clanadmin siladmin KURT");
        assertNull(kurt());
        assertFalse(ElvoNex.getInstance().getClanManager().isInClan(id("Ali")));
        says("CONSOLE: Klan bulunamadı.", "/clanadmin siladmin Kurt");
    }

    @Test
    void kickadmin() throws Exception {
        member("Veli");
        String printed = run("/clanadmin kickadmin Veli");
        // The kicked player is told as well as the console.
        assertTrue(printed.contains("CONSOLE: Veli klandan atıldı.") && printed.contains("Veli: Admin tarafından klandan atıldınız."), printed);
        assertFalse(kurt().getMembers().contains(id("Veli")));
        says("CONSOLE: Oyuncu bir klanda değil.", "/clanadmin kickadmin Veli");
        says("CONSOLE: Klan liderini atamazsınız.", "/clanadmin kickadmin Ali");
        // The refused kick leaves Ali's membership as it was.
        assertEquals(kurt(), ElvoNex.getInstance().getClanManager().getClanByPlayer(id("Ali")));
    }

    @Test
    void spy() throws Exception {
        run("op Ayse", "Ali /clan chat");
        says("Ayse: Spy açıldı.", "Ayse /clanadmin spy");
        says("Ayse: [SPY] [Klan Chat] Ali: selam", "Ali selam");
        says("Ayse: Spy kapatıldı.", "Ayse /clanadmin spy");
        // After spy is off, Ayse gets nothing, since she is outside Kurt.
        assertFalse(run("Ali selam").contains("Ayse"));
    }

    @Test
    void puanverPuanal() throws Exception {
        says("CONSOLE: Kurt klanına 10 puan eklendi.", "/clanadmin puanver kurt 10");
        says("CONSOLE: Kurt klanından 3 puan silindi.", "/clanadmin puanal KURT 3");
        assertEquals(7, kurt().getPoints());
        // Amounts must parse as int: "on" fails, and 3000000000 is above 2147483647 so it fails
        // too.
        says("CONSOLE: Geçersiz miktar.", "/clanadmin puanver Kurt on");
        says("CONSOLE: Geçersiz miktar.", "/clanadmin puanal Kurt 3000000000");
        says("CONSOLE: Klan bulunamadı.", "/clanadmin puanver Ayi 1");
        // Refused commands leave the 10 - 3 = 7 points unchanged.
        assertEquals(7, kurt().getPoints());
    }

    @Test
    void tabCompletion() throws Exception {
        run("op Ayse");
        // Matches subcommands by prefix, in the order the completer lists them.
        assertEquals("[kapat, katıl]\n", run("tab Ali /clan ka"));
        // Suggests online player names starting with the typed text.
        assertEquals("[Veli]\n", run("tab Ali /clan davet V"));
        // The trailing space sends an empty last word, so every clan name is suggested.
        assertEquals("[Kurt]\n", run("tab Ali /clan bilgi "));
        assertEquals("[puanver, puanal]\n", run("tab Ayse /klanadmin pu"));
        assertEquals("[Kurt]\n", run("tab Ayse /clanadmin siladmin K"));
        // Veli is not op, so admin completion gives nothing.
        assertEquals("[]\n", run("tab Veli /clanadmin "));
    }

    @Test
    void placeholders() throws Exception {
        // Each %% becomes a single % after formatting, and %s takes the player name.
        String line = "papi %s %%elvonex_clan_name%%|%%elvonex_clan_leader%%|%%elvonex_chat%%|";
        assertEquals("Kurt|Ali| Kurt|\n", run(String.format(line, "Ali")));
        // A player with no clan gets "Klan yok", "-" and an empty chat value.
        assertEquals("Klan yok|-||\n", run(String.format(line, "Veli")));
    }

    @Test
    void clansSurviveARestart() throws Exception {
        member("Veli");
        // "Dr.Who" holds a dot, to check that such a name survives saving and loading.
        run("Ali /clan terfi Veli", "/clanadmin puanver Kurt 5", "Veli /clan kur Ayi", "Ali /clan enemy Ayi", "Ayse /clan kur Dr.Who");
        server.stop();
        // stop runs onDisable, which saves, and boot loads clans.yml again.
        boot();
        assertEquals("Kurt", kurt().getName());
        assertEquals(id("Ali"), kurt().getLeader());
        assertTrue(kurt().getMembers().contains(id("Veli")) && kurt().isModerator(id("Veli")));
        assertEquals(5, kurt().getPoints());
        assertTrue(kurt().isEnemy("ayi"));
        assertEquals("Dr.Who", ElvoNex.getInstance().getClanManager().getClanByPlayer(id("Ayse")).getName());
        // Players read back from usercache.txt start offline, so Veli must join before he can
        // type.
        says("Veli: Zaten bir klandasınız.", "join Veli", "Veli /clan katıl Kurt");
    }
}
