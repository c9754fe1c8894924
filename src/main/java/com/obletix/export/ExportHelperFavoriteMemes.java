/*
 * Backs up the favourite meme ids to favoriteMemes/favorite.data under a root, and imports them
 * back into the database through DbVmesnik. The file holds one line of ids, each followed by a
 * semicolon. Backup returns false, writing nothing, when there are no favourites or on an
 * IOException. Import returns the number of ids passed to addFavourite.
 */
package com.obletix.export;

import android.content.Context;

import com.obletix.data.Meme;
import com.obletix.help.DbVmesnik;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class ExportHelperFavoriteMemes {
	static final String favoriteFolderName = "favoriteMemes";
	static final String dataFile = "favorite.data";
	
	private static final String podpicjeString = ";";
	private static final Character podpicje = ';';

	public static boolean backupFavoriteMemes(Context context, File root) {
		try {
			StringBuilder stringBuilder = new StringBuilder();

			ArrayList<Integer> favouriteList = Meme.getFavouritesData(context);
			// With no favourites, no folder or file is created.
			if (favouriteList.size()>0) {
				File folder = new File(root, favoriteFolderName);
				folder.mkdirs();

				// Ids 12 and 40 produce "12;40;". The trailing separator is harmless because
				// String.split drops trailing empty tokens.
				for (Integer favData: favouriteList) {
					stringBuilder.append(Integer.toString(favData));
					stringBuilder.append(podpicje);
				}

				String writeStr = stringBuilder.toString();

				File saveFile = new File(folder, dataFile);
				FileWriter fw = new FileWriter(saveFile);
				try {
					fw.write(writeStr);
					fw.flush();
				} finally {
					fw.close();
				}
				return true;

			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static int importFavoriteMemes(Context context, File root) {
		int favoritesImported = 0;
		File favoriteFolder = new File(root, favoriteFolderName);
		if (favoriteFolder.exists()) {
			File savedDataFile = new File(favoriteFolder, dataFile);
			if (savedDataFile.exists()) {
				try {
					StringBuilder statObj = new StringBuilder();
					BufferedReader br = new BufferedReader(new FileReader(savedDataFile));
					String line;
					// Lines are joined with no separator, so ids that span line breaks would
					// merge.
					while ((line = br.readLine()) != null) {
						statObj.append(line);
					}

					String statStr = statObj.toString();
					String[] tokens = statStr.split(podpicjeString);

					DbVmesnik dbVmesnik = new DbVmesnik();
					dbVmesnik.open(context);

					// Each token is parsed on its own. A non-numeric token throws
					// NumberFormatException, which is caught, and that token is skipped and not
					// counted. An empty file gives the single token "", so nothing is imported.
					for (int i=0; i<tokens.length; i++) {
						try {
							Integer favourite = Integer.parseInt(tokens[i]);
							if (favourite!=null) {
								dbVmesnik.addFavourite(favourite);
								favoritesImported++;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					dbVmesnik.close();
					br.close();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return favoritesImported;
	}
}
