/*
 * A list of Action items kept in an ArrayList, with a process-wide id, an optional name and
 * handler, and methods that hand the whole list to Action for execution. The List methods add,
 * get, remove and set delegate to final item methods that act on the backing list directly, so
 * AbstractList defaults such as iterator and contains see the same items. executeAndWait and
 * executeAsync call package-private Impl methods, which subclasses in this package can override.
 */
package app.keyboard;

import android.os.Handler;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ObservableItemList extends AbstractList<Action> {

    /**
     * Shared by every instance, so each list gets a distinct id within the process; the first list
     * created gets "1".
     */
    private static AtomicInteger idCounter = new AtomicInteger();

    /**
     * Backing list holding the items of this list.
     */
    private List<Action> items = new ArrayList<Action>();

    private int version = 0;

    private final String id = Integer.valueOf(idCounter.incrementAndGet()).toString();
    private List<ChangeListener> listeners = new ArrayList<ChangeListener>();
    private Handler handler;
    private String name;

    @Override
    public void add(int index, Action action) {
        insertItem(index, action);
    }

    @Override
    public boolean add(Action action) {
        return addItem(action);
    }

    @Override
    public Action get(int index) {
        return getItem(index);
    }

    @Override
    public Action remove(int index) {
        return removeItem(index);
    }

    @Override
    public Action set(int index, Action action) {
        return setItem(index, action);
    }

    public ObservableItemList() {
        items = new ArrayList<Action>();
    }


    public ObservableItemList(Collection<Action> items) {
        // Copies the collection, so later changes to the argument do not affect this list.
        this.items = new ArrayList<Action>(items);
    }

    public ObservableItemList(Action... items) {
        // A copy of the array, so the list can grow and shrink like the other constructors' lists.
        this.items = new ArrayList<Action>(Arrays.asList(items));
    }


    public int getVersion() {
        return version;
    }

    public void addListener(ChangeListener listener) {
        // A listener that is already present, by equals, is not added again.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final boolean addItem(Action action) {
        return items.add(action);
    }

    public final void insertItem(int index, Action action) {
        items.add(index, action);
    }

    @Override
    public final void clear() {
        items.clear();
    }

    public final Action getItem(int index) {
        // Out-of-range indexes throw IndexOutOfBoundsException from the backing ArrayList, as do
        // the insert, remove and set methods.
        return items.get(index);
    }

    public final Action removeItem(int index) {
        return items.remove(index);
    }

    public final Action setItem(int index, Action action) {
        return items.set(index, action);
    }

    @Override
    public final int size() {
        return items.size();
    }

    final String getId() {
        return id;
    }

    final Handler getHandler() {
        return handler;
    }

    final void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Returns the backing list itself, so changes made through it change this list.
     */
    final List<Action> getItems() {
        return items;
    }

    final List<ChangeListener> getListeners() {
        return listeners;
    }


    final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final List<GraphResponse> executeAndWait() {
        return executeAndWaitImpl();
    }

    public final ActionSummary executeAsync() {
        return executeAsyncImpl();
    }


    List<GraphResponse> executeAndWaitImpl() {
        // Passes this whole list to Action, which runs its items and returns their responses.
        return Action.execute(this);
    }

    ActionSummary executeAsyncImpl() {
        return Action.executeBatchAsync(this);
    }

    public interface ChangeListener {
        void onChanged(ObservableItemList list);
    }
}
