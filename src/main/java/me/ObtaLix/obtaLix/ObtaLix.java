/*
 * Offers player-to-player teleport requests through a chest menu and clickable chat buttons, as a
 * Bukkit plugin. /tpp opens a 54-slot menu of player heads. Clicking a head records a request
 * keyed by the target and sends the target buttons that run /accept or /tpdecline. Accepting
 * starts a three-second warmup for the requester, which onMove cancels on horizontal movement;
 * after the warmup the requester is teleported and a cooldown begins, which /tpp checks. State
 * lives in per-player maps keyed by UUID, and messages are built from the texts map that
 * loadLanguage fills in onEnable.
 */
package me.ObtaLix.obtaLix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.event.ClickEvent;
import net.kyori.adventure.text.event.HoverEvent;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.jetbrains.annotations.NotNull;

public final class ObtaLix extends JavaPlugin implements CommandExecutor, Listener {

    /**
     * Maps each target's UUID to the UUID of the player asking to come to them; accept and decline
     * remove the entry.
     */
    private final HashMap<UUID, UUID> tpaRequests = new HashMap<>();
    /**
     * Requesters in warmup, mapped to where they stood when it began; removing an entry is how the
     * countdown task learns to stop.
     */
    private final HashMap<UUID, Location> warmups = new HashMap<>();
    /**
     * Page index per viewer, read back by onClick to rebuild the expected menu title.
     */
    private final HashMap<UUID, Integer> playerPage = new HashMap<>();
    /**
     * Holds the absolute end of each cooldown in epoch milliseconds, not a duration.
     */
    private final HashMap<UUID, Long> cooldowns = new HashMap<>();
    /**
     * Message templates by key, written with & colour codes.
     */
    private final HashMap<String, String> texts = new HashMap<>();

    @Override
    public void onEnable() {
        // The default config must exist before loadLanguage reads "language" from it.
        saveDefaultConfig();
        loadLanguage();
        // getCommand returns null for a command not declared in plugin.yml, so enabling fails at
        // once instead of later.
        Objects.requireNonNull(getCommand("tpp")).setExecutor(this);
        Objects.requireNonNull(getCommand("accept")).setExecutor(this);
        Objects.requireNonNull(getCommand("tpdecline")).setExecutor(this);
        Bukkit.getPluginManager().registerEvents(this, this);
        getLogger().info("Teleport-Portal wurde repariert und geladen!");
    }

    /**
     * Any language value other than "en", compared case-insensitively, falls through to the German
     * texts; both branches fill the same keys.
     */
    private void loadLanguage() {
        String lang = getConfig().getString("language", "de");
        // Clearing leaves the map holding exactly one language's keys.
        texts.clear();
        if (lang.equalsIgnoreCase("en")) {
            texts.put("gui_title", "&3&lPortal Network &8| &fPage ");
            texts.put("gui_item_lore", "&7Click to request connection");
            texts.put("cooldown", "&cPortal is recharging! Wait &e");
            texts.put("not_found", "&cSignal lost. Player not found.");
            texts.put("connected", "&a&lSUCCESS! &7Connection established.");
            texts.put("no_request", "&cNo incoming signals.");
            texts.put("denied_sender", " &crefused the connection.");
            texts.put("denied_receiver", "&eConnection refused.");
            texts.put("transfer_done", "&b&oTransfer sequence complete.");
            texts.put("moved", "&c&l⚠ &cSignal unstable! Do not move.");
            texts.put("req_sent", "&7Signal sent to &b");
            texts.put("req_incoming", "&b&lINCOMING SIGNAL");
            texts.put("req_from", "&7Request from: &e");
            texts.put("btn_accept", "&a&l[ ✔ ACCEPT ]");
            texts.put("btn_deny", "&c&l[ ✖ DENY ]");
            texts.put("hover_accept", "&aClick to accept");
            texts.put("hover_deny", "&cClick to decline");
        } else {
            texts.put("gui_title", "&3&lPortal-Netzwerk &8| &fSeite ");
            texts.put("gui_item_lore", "&7Klicke für Verbindungsanfrage");
            texts.put("cooldown", "&cPortal lädt auf! Warte &e");
            texts.put("not_found", "&cSignal verloren. Spieler nicht gefunden.");
            texts.put("connected", "&a&lERFOLG! &7Verbindung wird hergestellt.");
            texts.put("no_request", "&cKein eingehendes Signal.");
            texts.put("denied_sender", " &chat die Verbindung abgelehnt.");
            texts.put("denied_receiver", "&eVerbindung abgelehnt.");
            texts.put("transfer_done", "&b&oTransfer-Sequenz abgeschlossen.");
            texts.put("moved", "&c&l⚠ &cSignal instabil! Nicht bewegen.");
            texts.put("req_sent", "&7Signal gesendet an &b");
            texts.put("req_incoming", "&b&lEINGEHENDES SIGNAL");
            texts.put("req_from", "&7Anfrage von: &e");
            texts.put("btn_accept", "&a&l[ ✔ ANNEHMEN ]");
            texts.put("btn_deny", "&c&l[ ✖ ABLEHNEN ]");
            texts.put("hover_accept", "&aKlicke zum Annehmen");
            texts.put("hover_deny", "&cKlicke zum Ablehnen");
        }
    }

    /**
     * An unknown key yields an empty component rather than an exception.
     */
    private Component msg(String key) {
        return LegacyComponentSerializer.legacyAmpersand().deserialize(texts.getOrDefault(key, ""));
    }

    /**
     * The suffix is appended before parsing, so it takes the template's last colour code; for
     * example "cooldown" plus "5s" renders 5s in yellow (&e).
     */
    private Component msg(String key, String suffix) {
        return LegacyComponentSerializer.legacyAmpersand().deserialize(texts.getOrDefault(key, "") + suffix);
    }

    @Override
    public boolean onCommand(@NotNull CommandSender sender, @NotNull Command command, @NotNull String label, @NotNull String[] args) {
        // Non-player senders such as the console get no reply; returning true suppresses the usage
        // message.
        if (!(sender instanceof Player player)) return true;

        if (command.getName().equalsIgnoreCase("tpp")) {
            if (isOnCooldown(player)) {
                // Integer division truncates the remaining time, so 4700 ms left shows as "4s".
                player.sendMessage(msg("cooldown", getRemainingCooldown(player) + "s"));
                return true;
            }
            // The stored page is reset to 0 on each open; onClick reads it back for the title.
            playerPage.put(player.getUniqueId(), 0);
            openPlayerGUI(player, 0);
            return true;
        }

        if (command.getName().equalsIgnoreCase("accept")) {
            // remove reads and clears the request in one step, so a request can be answered only
            // once; the requester is the one moved, the accepter is the destination.
            UUID reqUUID = tpaRequests.remove(player.getUniqueId());
            if (reqUUID != null) {
                Player req = Bukkit.getPlayer(reqUUID);
                // If the requester has gone offline, the request is dropped with no message to the
                // accepter.
                if (req != null) {
                    startCountdown(req, player);
                    player.sendMessage(msg("connected"));
                }
            } else {
                player.sendMessage(msg("no_request"));
            }
            return true;
        }

        if (command.getName().equalsIgnoreCase("tpdecline")) {
            UUID reqUUID = tpaRequests.remove(player.getUniqueId());
            if (reqUUID != null) {
                Player req = Bukkit.getPlayer(reqUUID);
                if (req != null) {
                    // The name is prepended in default style; denied_sender starts with a space to
                    // separate it.
                    req.sendMessage(Component.text(player.getName()).append(msg("denied_sender")));
                }
                player.sendMessage(msg("denied_receiver"));
            } else {
                player.sendMessage(msg("no_request"));
            }
            return true;
        }
        return true;
    }

    public void openPlayerGUI(Player player, int page) {
        // The title is the template plus the 1-based page number; onClick must build an identical
        // component to recognise this menu.
        Inventory gui = Bukkit.createInventory(null, 54, msg("gui_title", String.valueOf(page + 1)));
        ItemStack glass = new ItemStack(Material.CYAN_STAINED_GLASS_PANE);
        ItemMeta gMeta = glass.getItemMeta();
        gMeta.displayName(Component.text(" "));
        glass.setItemMeta(gMeta);

        // These 26 slots are the border of the 6x9 grid: the top row 0-8, the bottom row 45-53,
        // and columns 0 and 8 of the middle rows.
        for (int i : new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 17, 18, 26, 27, 35, 36, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53}) {
            gui.setItem(i, glass);
        }

        // A copy of the online players without the viewer, so the viewer never appears as a
        // target.
        List<Player> players = new ArrayList<>(Bukkit.getOnlinePlayers());
        players.remove(player);
        // Each page holds 28 heads (4 rows of 7 inner cells), so page 1 starts at list index 28.
        int start = page * 28;
        // Slot 10 is the first inner cell, at row 1, column 1.
        int slot = 10;
        for (int i = start; i < Math.min(start + 28, players.size()); i++) {
            // skip the left and right border columns
            while (slot % 9 == 0 || slot % 9 == 8) { slot++; }
            Player t = players.get(i);
            ItemStack head = new ItemStack(Material.PLAYER_HEAD);
            head.editMeta(SkullMeta.class, m -> {
                m.setOwningPlayer(t);
                // onClick reads this display name back as plain text to find the target, so it
                // must stay exactly the player's name.
                m.displayName(Component.text(t.getName(), NamedTextColor.YELLOW, TextDecoration.BOLD));
                m.lore(List.of(msg("gui_item_lore")));
            });
            gui.setItem(slot++, head);
        }
        player.openInventory(gui);
    }

    @EventHandler
    public void onClick(InventoryClickEvent e) {
        // The menu is known by its whole title for the viewer's page, and every click there is
        // cancelled so no item can be taken out of the menu.
        if (e.getView().title().equals(msg("gui_title", String.valueOf(playerPage.getOrDefault(e.getWhoClicked().getUniqueId(), 0) + 1)))) {
            e.setCancelled(true);
            // Border panes and empty slots stop here, already cancelled.
            if (e.getCurrentItem() == null || e.getCurrentItem().getType() != Material.PLAYER_HEAD
                    || e.getCurrentItem().getItemMeta().displayName() == null) return;
            // Plain-text serialising drops the yellow bold styling and leaves the bare name for
            // lookup.
            String targetName = PlainTextComponentSerializer.plainText().serialize(e.getCurrentItem().getItemMeta().displayName());
            // Null when the target logged out after the menu opened.
            Player target = Bukkit.getPlayer(targetName);
            if (target != null) {
                e.getWhoClicked().closeInventory();
                // The menu is only opened for players, so the clicker is a Player.
                sendTpaRequest((Player) e.getWhoClicked(), target);
            }
        }
    }

    public void sendTpaRequest(Player requester, Player target) {
        // One pending request per target; a newer request overwrites the earlier one.
        tpaRequests.put(target.getUniqueId(), requester.getUniqueId());
        Component line = Component.text("----------------------------------------", NamedTextColor.DARK_GRAY, TextDecoration.STRIKETHROUGH);
        Component requestMsg = Component.text()
                .append(Component.newline())
                .append(line)
                .append(Component.newline())
                .append(msg("req_incoming"))
                .append(Component.newline())
                .append(msg("req_from", requester.getName()))
                .append(Component.newline().append(Component.newline()))
                .append(Component.text("   "))
                .append(msg("btn_accept").clickEvent(ClickEvent.runCommand("/accept")).hoverEvent(HoverEvent.showText(msg("hover_accept"))))
                .append(Component.text("    "))
                .append(msg("btn_deny").clickEvent(ClickEvent.runCommand("/tpdecline")).hoverEvent(HoverEvent.showText(msg("hover_deny"))))
                .append(Component.newline())
                .append(line)
                .build();
        target.sendMessage(requestMsg);
        requester.sendMessage(msg("req_sent", target.getName()));
    }

    private void startCountdown(Player requester, Player target) {
        // The saved location is both the reference for onMove and the flag that the warmup is
        // active.
        warmups.put(requester.getUniqueId(), requester.getLocation());
        new BukkitRunnable() {
            // Shows 3, 2, 1 on the runs at ticks 0, 20 and 40, then teleports on the fourth run at
            // tick 60.
            int timer = 3;
            public void run() {
                // A missing entry means onMove cancelled the warmup, so the task stops without
                // teleporting.
                if (!warmups.containsKey(requester.getUniqueId())) { cancel(); return; }
                if (timer > 0) {
                    requester.sendActionBar(LegacyComponentSerializer.legacyAmpersand().deserialize("&3&l⚡ Transfer: &f" + timer));
                    requester.playSound(requester.getLocation(), Sound.BLOCK_NOTE_BLOCK_PLING, 1f, 2f);
                    timer--;
                } else {
                    warmups.remove(requester.getUniqueId());
                    teleport(requester, target);
                    cancel();
                }
            }
        }.runTaskTimer(this, 0, 20);
    }

    private void teleport(Player requester, Player target) {
        // If either player left during the warmup nothing happens, and no cooldown is set.
        if (requester.isOnline() && target.isOnline()) {
            requester.teleport(target.getLocation());
            requester.sendMessage(msg("transfer_done"));
            requester.playSound(requester.getLocation(), Sound.ENTITY_ENDERMAN_TELEPORT, 1f, 0.5f);
            // cooldown-seconds is read at teleport time and getInt gives 0 for a missing key; with
            // 30 the end becomes now plus 30000 ms.
            cooldowns.put(requester.getUniqueId(), System.currentTimeMillis() + (getConfig().getInt("cooldown-seconds") * 1000L));
        }
    }

    @EventHandler
    public void onMove(PlayerMoveEvent e) {
        if (warmups.containsKey(e.getPlayer().getUniqueId())) {
            Location from = warmups.get(e.getPlayer().getUniqueId());
            // Only exact X and Z are compared with the start, so turning the head or moving purely
            // up or down does not cancel.
            if (e.getTo().getX() != from.getX() || e.getTo().getZ() != from.getZ()) {
                // Removing the entry makes the countdown task cancel on its next run.
                warmups.remove(e.getPlayer().getUniqueId());
                e.getPlayer().sendMessage(msg("moved"));
            }
        }
    }

    private boolean isOnCooldown(Player p) {
        // Expired entries stay in the map; only the time comparison decides.
        return cooldowns.containsKey(p.getUniqueId()) && System.currentTimeMillis() < cooldowns.get(p.getUniqueId());
    }

    private long getRemainingCooldown(Player p) {
        // Without an entry the result is negative; it is only called after isOnCooldown returned
        // true.
        return (cooldowns.getOrDefault(p.getUniqueId(), 0L) - System.currentTimeMillis()) / 1000;
    }
}
