package com.briviro.hjdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;

import cn.cmgame.billing.api.GameInterface;

/**
 * Weapon cards in a level: without cards the HUD card slots only show a tip and the shop offers
 * cards; bought, the shop's weapon select and the HUD slots each switch the weapon for one card,
 * saved in "SMS".
 */
@RunWith(GameTestRunner.class)
public class WeaponCardTest {
	private static int savedCards() throws Exception {
		return RecordStore.openRecordStore("SMS", false).getRecord(1)[0];
	}

	@Test
	public void cardsSwitchWeapons() throws Exception {
		GameDriver game = new GameDriver().startToMenu();
		InGame level = game.playLevel(1);
		Agent player = level.localPlayer;
		int weapon = player.curWeapon;

		game.tap(302, 27);
		assertTrue(InGame.tishik);
		assertEquals(weapon, player.curWeapon);

		game.tap(440, 30);
		game.await("shop", 3000, () -> level.menuVisible && level.menu_curIndex == 32);
		game.tap(241, 102);
		game.tap(25, 305);
		game.idle(300);
		assertEquals(0, InGame.weaponBlock);
		GameInterface.setPaidForTest(true);
		game.tap(25, 305);
		game.await("cards", 2000, () -> InGame.weaponBlock == 3);

		// With cards, the slot opens the weapon select; its middle weapon costs one card.
		game.tap(25, 305);
		game.await("weapon select", 3000, () -> level.menu_curIndex == 33);
		game.tap(241, 125);
		game.tap(25, 305);
		game.await("weapon 2", 2000, () -> player.curWeapon == 2);
		assertEquals(200, player.curAmmo);
		assertEquals(2, savedCards());
		game.tap(25, 305);
		game.await("shop again", 3000, () -> level.menu_curIndex == 32);
		game.tap(455, 305);
		game.await("play", 3000, () -> !level.menuVisible && level.gameStatus == InGame.GAME_STATUS_PLAYING);

		game.tap(377, 27);
		assertEquals(3, player.curWeapon);
		game.tap(302, 27);
		assertEquals(1, player.curWeapon);
		assertEquals(0, InGame.weaponBlock);
		assertEquals(0, savedCards());
		game.tap(342, 27);
		assertTrue(InGame.tishik);
		assertEquals(1, player.curWeapon);
	}
}
