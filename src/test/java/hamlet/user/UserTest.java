/*
 * Drives User through a profile's life: creating one, picking a dataset, rating documents with
 * terms, saving to a CSV named after the user without spaces, and loading it back. Ratings made
 * before any profile is loaded are refused with a message. The After hook deletes the two CSV
 * files that the tests and main write.
 */
package hamlet.user;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import hamlet.TestData;
import hamlet.util.Util;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

public class UserTest {

	@After
	public void cleanUp() {
		new File("AnnLee.csv").delete();
		new File("TestUser2.csv").delete();
	}

	@Test
	public void keepsAProfile() throws Exception {
		User user = new User();
		assertEquals("Please load a user profile.\n", TestData.out(() -> user.rateDocument("3", 1, new String[] { "water" })));

		user.createUser("Ann Lee");
		user.loadDataset("law_1000");
		assertEquals("%Ann Lee\n%dataset:law_1000\n", Util.GetStringFromFile("AnnLee.csv"));
		user.rateDocument("3", 1, new String[] { "water", "law" });
		user.rateDocument("5", -1, new String[] { "court", "law" });
		user.saveProfile();
		// Each rated document is a column and each term a row. A term not rated with a document is
		// stored as -2 and printed as N/A, and the total adds only real ratings, e.g. law 1 + (-1)
		// = 0 and court -1.
		assertEquals("%Ann Lee\n%dataset:law_1000\n%term,3,5,total\nwater,1,-2,1\nlaw,1,-1,0\ncourt,-2,-1,-1\n",
				Util.GetStringFromFile("AnnLee.csv"));
		assertEquals("%Ann Lee\n%dataset:law_1000\n%term,3,5,total\nwater,1,N/A,1\nlaw,1,-1,0\ncourt,N/A,-1,-1\n",
				TestData.out(() -> user.printProfile()));
		assertEquals(1, user.numLiked());
		assertEquals(1, user.numDisliked());
		assertEquals(Arrays.asList("3"), user.getLiked());
		assertEquals(Arrays.asList("5"), user.getDisliked());

		// a known document takes the new rating for every term it was rated with
		user.rateDocument("5", 1, new String[] {});
		// Row 1 is law, rated with both documents, so it now reads 1, 1, and document 5 counts as
		// liked.
		assertArrayEquals(new int[] { 1, 1 }, user.getRatingList().get(1));
		assertEquals(2, user.numLiked());
	}

	@Test
	public void savedProfileLoadsBack() throws Exception {
		User user = new User();
		user.createUser("Ann Lee");
		user.loadDataset("law_1000");
		user.rateDocument("3", 1, new String[] { "water" });
		user.saveProfile();
		// Switching dataset and saving again keeps the law_1000 section in the file beside the new
		// one, as the reload below shows.
		user.loadDataset("other");
		user.rateDocument("9", -1, new String[] { "river" });
		user.saveProfile();

		User loaded = new User();
		loaded.loadUser("AnnLee.csv");
		assertEquals("Ann Lee", loaded.getUserName());
		loaded.loadDataset("law_1000");
		assertEquals(Arrays.asList("3"), loaded.getDocList());
		assertEquals(Arrays.asList("water"), loaded.getTermList());
		assertArrayEquals(new int[] { 1 }, loaded.getRatingList().get(0));
		assertEquals(1, loaded.getTermTotals().get("water"));
		loaded.loadDataset("other");
		assertEquals(Arrays.asList("9"), loaded.getDocList());
		assertArrayEquals(new int[] { -1 }, loaded.getRatingList().get(0));
	}

	/**
	 * A row that does not parse stops the load; saving then keeps the stored rows.
	 */
	@Test
	public void savingKeepsADatasetThatDidNotLoad() throws Exception {
		// Unlike what saveProfile writes, which stores -2, these rows hold N/A.
		String profile = "%Ann Lee\n%dataset:law_1000\n%term,3,5,total\nwater,1,N/A,1\nlaw,1,-1,0\n";
		Util.WriteStringToFile("AnnLee.csv", profile);
		User user = new User();
		user.loadUser("AnnLee.csv");
		user.loadDataset("law_1000");
		user.saveProfile();
		assertEquals(profile, Util.GetStringFromFile("AnnLee.csv"));
	}

	@Test
	public void mainWritesTestUser2() throws Exception {
		// main's printout ends with the list 3, 2, 1, and the file it leaves holds only the user
		// name line.
		assertTrue(TestData.out(() -> User.main(new String[0])).endsWith("[3, 2, 1]\n"));
		assertEquals("%Test User 2\n", Util.GetStringFromFile("TestUser2.csv"));
	}
}
