/*
 * Singleton front end over a DatabaseHelper that is created with ProcessManager.getContext(). It
 * caches and updates shell documents, looks documents up by id, and returns document lists sorted
 * by file name or by last-viewed time. Favorite, role and delete operations check the database row
 * count and count only exactly one affected row as success; any other count is logged. Sorting is
 * done in place on the list the database returns.
 */
package com.lordemex.common.managers;

import android.net.Uri;

import com.lordemex.common.database.DatabaseHelper;
import com.lordemex.common.models.SecureDocModel;
import com.lordemex.common.virt.Utils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DocumentsManager {
	
	private final DatabaseHelper mDatabaseHelper;
	private static DocumentsManager mInstance;
	private final static String TAG = DocumentsManager.class.getSimpleName();
	/**
	 * compFromSort maps each value to a comparator and a sort direction.
	 */
	public enum SORT { ALPHA_ASC, ALPHA_DESC, VIEW_ASC, VIEW_DESC };

	protected DocumentsManager() {
		mDatabaseHelper = new DatabaseHelper(ProcessManager.getContext());
	}
	
	/**
	 * The comparators are inner, non-static classes, so each instance needs an enclosing
	 * DocumentsManager; compFromSort supplies it.
	 */
	public abstract class DocComparator implements Comparator<SecureDocModel> {
	}
	
	public class DocNameComparator extends DocComparator {
		private boolean ascending = true;
		public DocNameComparator(boolean ascending) {
			this.ascending = ascending;
		}
		@Override
		public int compare(SecureDocModel lhs, SecureDocModel rhs) {
			// Only the last path segment is compared, ignoring case, so "a/Report.pdf" and
			// "b/report.pdf" are equal and their directories do not affect the order.
			int result = String.CASE_INSENSITIVE_ORDER.compare(new File(lhs.getFilePath()).getName(), new File(rhs.getFilePath()).getName());
			if(!ascending)
				result *= -1;
			return result;
		}
	}
	
	public class DocLastViewComparator extends DocComparator {
		private boolean ascending = true;
		public DocLastViewComparator(boolean ascending) {
			this.ascending = ascending;
		}
		@Override
		public int compare(SecureDocModel lhs, SecureDocModel rhs) {
			long lhsTs = lhs.getLastViewed();
			long rhsTs = rhs.getLastViewed();
			int result = 0;
			// A three-way comparison is used instead of subtracting the timestamps, because a long
			// difference cast to int can overflow and flip its sign. For example, 100 against 200
			// gives -1 ascending and 1 descending.
			if(lhsTs == rhsTs)
				result = 0;
			else if(lhsTs < rhsTs)
				result = -1;
			else 
				result = 1;
			if(!ascending)
				result *= -1;
			return result;
		}
	}
	
	/**
	 * The first call creates the instance and its database helper.
	 */
	public static DocumentsManager getInstance() {
		if (mInstance == null) {
			mInstance = new DocumentsManager();
		}
		return mInstance;
	}

	public void cacheShellDoc(SecureDocModel doc) {
		// Any result above -1 counts as cached; the outcome is only logged and nothing is returned
		// to the caller.
		if (mDatabaseHelper.insertShellDoc(doc) > -1) {
			Utils.logV(TAG,
					String.format("Document '%s' cached",
							doc.getAbsolutePath()));
		} else {
			Utils.logV(TAG,
					String.format("Failed to cache document '%s'",
							doc.getAbsolutePath()));
		}
	}
	
	public void updateShellDoc(SecureDocModel doc) {
		// Same check as cacheShellDoc; the success message also reads "cached".
		if (mDatabaseHelper.updateShellDoc(doc) > -1) {
			Utils.logV(TAG,
					String.format("Document '%s' cached",
							doc.getAbsolutePath()));
		} else {
			Utils.logV(TAG,
					String.format("Failed to update document '%s'",
							doc.getAbsolutePath()));
		}
	}
	
	public SecureDocModel getLastCachedShellDoc() {
		return mDatabaseHelper.selectLastCachedShellDoc();
	}
	
	public Uri getCachedShellDocUri(String docId) {
		return mDatabaseHelper.selectShellDocUri(docId);
	}
	
	public SecureDocModel getSecuredDoc(String id) {
		return mDatabaseHelper.selectDoc(id);
	}
	
	private DocComparator compFromSort(SORT sortType) {
		DocComparator comp = null;
		switch(sortType) {
		case ALPHA_ASC:
			comp = new DocNameComparator(true);
			break;
		case ALPHA_DESC:
			comp = new DocNameComparator(false);
			break;
		case VIEW_ASC:
			comp = new DocLastViewComparator(true);
			break;
		case VIEW_DESC:
			comp = new DocLastViewComparator(false);
			break;
		default:
			// Unreachable for the four current values; a null sortType throws NullPointerException
			// at the switch before reaching here.
			throw new RuntimeException("Unhandled sorting method");
		}
		return comp;
	}
	
	public List<SecureDocModel> sort(List<SecureDocModel> docs, SORT sortType) {
		DocComparator comp = compFromSort(sortType);
		// The caller's list is sorted in place and returned. Collections.sort is stable, so
		// documents that compare equal keep their database order.
		Collections.sort(docs, comp);
		return docs;
	}
	
	public List<SecureDocModel> getAllSecuredDocs() {
		// The no-argument form defaults to case-insensitive name order, ascending.
		return sort(mDatabaseHelper.selectAllDocs(), SORT.ALPHA_ASC);
	}
	
	public List<SecureDocModel> getAllSecuredDocs(SORT sortType) {
		return sort(mDatabaseHelper.selectAllDocs(), sortType);
	}
	
	public List<SecureDocModel> getSentSecuredDocs(SORT sortType) {
		return sort(mDatabaseHelper.selectSentDocs(), sortType);
	}
	
	public List<SecureDocModel> getReceivedSecuredDocs(SORT sortType) {
		return sort(mDatabaseHelper.selectReceivedDocs(), sortType);
	}
	
	public List<SecureDocModel> getFavoriteDocs(SORT sortType) {
		return sort(mDatabaseHelper.selectFavorites(), sortType);
	}
	
	public void setFavoriteState(SecureDocModel doc, boolean favoriteState) {
		// updateFavorite returns the number of rows changed. The model is updated only when
		// exactly one row changed; a count of 0 or more than 1 is logged, and a negative count
		// falls through silently.
		int result = mDatabaseHelper.updateFavorite(doc.getId(), favoriteState);
		if(result == 1) {
			doc.setFavorite(favoriteState);
		} else if(result == 0) {
			Utils.logE(TAG, String.format("DocId '%s' not found when attempting to update favorite state", doc.getId()));
			return;
		} else if(result > 1) {
			Utils.logE(TAG, String.format("Multiple DocIds '%s' found when attempting to update favorite state", doc.getId()));
			return;
		}
	}
	
	public boolean toggleFavoriteState(SecureDocModel doc) {
		// The negated current state is written first, and the model is toggled only after exactly
		// one row changed, so memory and database stay in step; every other result returns false.
		int result = mDatabaseHelper.updateFavorite(doc.getId(), !doc.isFavorite());
		if(result == 1) {
			doc.toggleFavorite();
			return true;
		} else if(result == 0) {
			Utils.logE(TAG, String.format("DocId '%s' not found when attempting to update favorite state", doc.getId()));
			return false;
		} else if(result > 1) {
			Utils.logE(TAG, String.format("Multiple DocIds '%s' found when attempting to update favorite state", doc.getId()));
			return false;
		}
		return false;
	}
	
	public boolean updateRole(SecureDocModel doc) {
		// The role's value field is stored; true means exactly one row was updated.
		int result = mDatabaseHelper.updateRole(doc.getId(), doc.getRole().value);
		if(result == 1) {
			return true;
		} else if(result == 0) {
			Utils.logE(TAG, String.format("DocId '%s' not found when attempting to update role", doc.getId()));
			return false;
		} else if(result > 1) {
			Utils.logE(TAG, String.format("Multiple DocIds '%s' found when attempting to update role", doc.getId()));
			return false;
		}
		return false;
	}
	
	public boolean delete(SecureDocModel doc) {
		File docPath = doc.getAbsoluteFile();
		// Failure to delete the file, or a missing file, is only logged. The database row is
		// deleted anyway, so the return value reflects the row count alone and can be true even
		// when the file remains.
		if(docPath.exists()) {
			if(!docPath.delete()) {
				Utils.logE(TAG, String.format("Failed to delete '%s'", docPath.getAbsolutePath()));
			}
		} else {
			Utils.logW(TAG, String.format("File '%s' not present when deleting '%s'", docPath.getAbsolutePath(), doc.getId()));
		}
		int result = mDatabaseHelper.deleteDoc(doc.getId());
		if(result == 1) {
			return true;
		} else if(result == 0) {
			Utils.logE(TAG, String.format("DocId '%s' not found when attempting to delete it from the database.", doc.getId()));
		} else if(result > 1) {
			Utils.logE(TAG, String.format("Multiple DocIds '%s' found when attempting to delete it from the database.", doc.getId()));
		}
		return false;
	}
}
