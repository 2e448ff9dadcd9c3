package de.belrifen.lobby.listeners;

import de.belrifen.lobby.LobbyPlugin;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Opens the menus of the hotbar items that {@link LobbyPlugin#giveLobbyItems} hands out
 * when a player right-clicks holding one.
 */
public class ItemInteractListener implements Listener {

    private final LobbyPlugin plugin;

    public ItemInteractListener(LobbyPlugin plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onInteract(PlayerInteractEvent event) {
        Action action = event.getAction();
        if (action != Action.RIGHT_CLICK_AIR && action != Action.RIGHT_CLICK_BLOCK) return;
        // A block click another listener already took (a registered cloud sign) stays with it
        if (action == Action.RIGHT_CLICK_BLOCK && event.isCancelled()) return;

        ItemStack item = event.getItem();
        if (item == null) return;

        Player player = event.getPlayer();
        switch (item.getType()) {
            case COMPASS -> plugin.getLobbySwitcherGUI().open(player);
            case CLOCK -> plugin.getNavigatorGUI().open(player);
            case BOOK -> plugin.getFriendsGUI().open(player);
            case GOLD_NUGGET -> plugin.getShopGUI().open(player);
            default -> { return; }
        }
        event.setCancelled(true);
    }
}
