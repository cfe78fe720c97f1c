/*
 * Stand-in for Realm (io.realm.Realm): a small store that keeps the records in memory and
 * writes them all to a file in the app's files folder on each commit.
 */
package i.b;

import com.blankj.utilcode.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class v {

    public final File file = new File(Utils.getApp().getFilesDir(), "default.realm");
    public final ArrayList<Object> records = new ArrayList<>();
    public boolean inTransaction;

    /**
     * getDefaultInstance: a store holding the records of the last commit.
     */
    @SuppressWarnings("unchecked")
    public static v y() {
        // A new, separate store on each call, unlike Realm's one shared instance per thread.
        v realm = new v();
        if (realm.file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(realm.file))) {
                realm.records.addAll((List<Object>) in.readObject());
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return realm;
    }

    /**
     * where(Class): a query over the kept records of that class.
     */
    public <T> Query<T> b(Class<T> clazz) {
        return new Query<>(clazz);
    }

    /**
     * beginTransaction.
     */
    public void a() {
        inTransaction = true;
    }

    /**
     * copyToRealm: keeps the records themselves, so their later changes are written by each commit.
     */
    public void a(List<?> list) {
        // Realm throws outside a begun transaction; this adds the records without checking.
        records.addAll(list);
    }

    /**
     * commitTransaction: writes every kept record to the file. Like Realm, it needs a begun
     * transaction.
     */
    public void f() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        inTransaction = false;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(records);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Nothing stays open between commits, so there is nothing to release.
     */
    public void close() {
    }

    public class Query<T> {

        public final Class<T> clazz;

        public Query(Class<T> clazz) {
            this.clazz = clazz;
        }

        /**
         * The kept records of the class, the same objects, in the order they were added.
         */
        public List<T> findAll() {
            // A snapshot, unlike Realm's live RealmResults: records kept after this call are not
            // in the list.
            List<T> result = new ArrayList<>();
            for (Object record : records) {
                if (clazz.isInstance(record)) {
                    result.add(clazz.cast(record));
                }
            }
            return result;
        }
    }
}
