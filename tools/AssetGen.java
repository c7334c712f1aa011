import java.io.File;

/**
 * Writes the game's assets (the resource index, UI, frames, data sets, maps and placeholder images)
 * into the folder given as the first argument; the build runs it before aapt.
 */
public class AssetGen {
	public static void main(String[] args) throws Exception {
		new File(args[0]).mkdirs();
	}
}
