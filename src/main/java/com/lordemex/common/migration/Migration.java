/*
 * Base for migrations: a Runnable that also offers commit and revert. Its MigrationTask steps
 * implement run and revert that take a context. The final no-argument versions call them with the
 * context stored by setContext, so setContext must be called first.
 */
package com.lordemex.common.migration;

import android.content.Context;

public abstract class Migration implements Runnable {

	protected Context context;

	public Migration(Context context) {
		this.context = context;
	}

	public abstract void commit();

	public abstract void revert();

	protected abstract class MigrationTask implements Runnable {

		protected Context context;

		protected MigrationTask setContext(Context context) {
			this.context = context;
			return this;
		}

		protected Context getContext() {
			return context;
		}

		protected abstract void run(Context context);

		protected abstract void revert(Context context);

		protected abstract void commit();

		public final void run() {
			run(getContext());
		}

		public final void revert() {
			revert(getContext());
		}

	}
}
