/*
 * Checks the assets folder against the game's code: every atlas region name the screens look up
 * must exist in the right pack, and every path that create() queues must be a real file under
 * assets.
 */
package com.galriria.bubble;

import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockConstruction;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.mockito.MockedConstruction;

public class AssetsTest {

	private static Set<String> regions(String pack) {
		// Paths resolve against the working directory, so the tests must run from the folder that
		// holds assets.
		FileHandle file = new FileHandle(new File("assets", pack));
		Set<String> names = new HashSet<String>();
		// TextureAtlasData reads the pack description without creating textures, so no GL context
		// is needed.
		for (TextureAtlasData.Region region : new TextureAtlasData(file, file.parent(), false).getRegions())
			names.add(region.name);
		return names;
	}

	@Test
	public void bothAtlasesHoldEveryRegionTheScreensLookUp() {
		Set<String> images = regions("images/pack");
		String[] looked = { "circleandblackborder", "circlefill", "circle", "circledashes", "indicator", "grasson",
				"grassoff", "stamen1", "life", "clouds", "flowerCircleBg", "coin10", "coin20", "coin100",
				"levelComplete", "sun", "arrowShort", "button", "gameover", "giftizlogo", "giftizlogobadge",
				"giftizlogowarning" };
		for (String name : looked)
			assertTrue(name, images.contains(name));
		// "stalk1" + i covers stalk10 to stalk19.
		for (int i = 0; i < 10; i++)
			assertTrue(images.contains("stalk1" + i));
		for (int i = 1; i <= 5; i++)
			assertTrue(images.contains("flower" + i));
		// BubbleScreen is built with a null game only to read its sprite names.
		for (String name : new BubbleScreen(null).spriteNames)
			assertTrue(name, images.contains(name));

		Set<String> levels = regions("levelChooser/pack");
		for (String name : new String[] { "totalStar", "worldselector1", "worldselector2", "worldselector3",
				"selectWorldText", "arrowWorld", "meduzaCircle", "meduza1", "meduza2" })
			assertTrue(name, levels.contains(name));
	}

	@Test
	public void everyFileTheGameLoadsExists() {
		// Game.setScreen() asks Gdx.graphics for the window size when the loading screen is set,
		// so a mock must be in place.
		Gdx.graphics = mock(Graphics.class);
		ArgumentCaptor<String> names = ArgumentCaptor.forClass(String.class);
		// Every AssetManager built inside this block is a mock, so the load calls are recorded and
		// nothing is read from disk.
		try (MockedConstruction<AssetManager> managers = mockConstruction(AssetManager.class)) {
			new BubbleGame(false, null).create();
			AssetManager assets = managers.constructed().get(0);
			// Loads with and without a parameter object are separate overloads, so both are
			// captured.
			verify(assets, atLeastOnce()).load(names.capture(), any());
			verify(assets, atLeastOnce()).load(names.capture(), any(), any());
		}
		List<String> loaded = names.getAllValues();
		// Six sounds, two atlases, two font pages and 21 backgrounds make 31 paths.
		assertTrue(loaded.size() > 30);
		for (String name : loaded) {
			assertTrue(name, new File("assets", name).isFile());
			// the fonts' glyph files sit beside their pages
			if (name.startsWith("souciFont/"))
				assertTrue(new File("assets", name.replace(".png", ".fnt")).isFile());
		}
	}
}
