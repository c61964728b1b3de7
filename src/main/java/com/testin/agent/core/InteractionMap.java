/*
 * Keeps named interactions in a HashMap under the key 10 plus the name, so login is stored as
 * 10login. register and reset change the map under the map's own lock and hand each new
 * Interaction to a one-off background task. getEntriesBefore lists the entries older than a given
 * time.
 */
package com.testin.agent.core;

import com.testin.agent.model.Interaction;
import com.testin.agent.task.thread.TaskThreadFactory;
import com.testin.agent.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InteractionMap extends HashMap {
    private Interaction removeEntry(String name) {
        Interaction interaction;
        if (containsKey(10 + name)) {
            interaction = (Interaction) get(10 + name);
            remove(10 + name);
        } else {
            interaction = null;
        }
        return interaction;
    }

    /**
     * Each call makes a single-thread pool and runs the thread object's run method on it as a
     * plain Runnable. It then shuts the pool down, which lets that task finish before the pool
     * ends.
     */
    private void dispatch(Interaction inter) {
    	InteractionTask t = new InteractionTask(this, inter);
    	TaskThreadFactory tf = new TaskThreadFactory();
    	Thread th = tf.newThread(t);
    	ExecutorService pool = Executors.newFixedThreadPool(1);
    	pool.execute(th);
    	pool.shutdown();
    }

    /**
     * Returns id###name strings for every entry whose time is below lessThan, or an empty list
     * when none qualify.
     */
    public List getEntriesBefore(long lessThan) {
        List entries = new ArrayList();
        synchronized (this) {
            Iterator i = this.entrySet().iterator();
            while (i.hasNext()) {
                Map.Entry e = (Map.Entry) i.next();
                if (((Interaction) e.getValue()).getTime() < lessThan) {
                    entries.add(((Interaction) e.getValue()).getId() + "###" + ((Interaction) e.getValue()).getName());
                }
            }
            return entries;
        }
    }

    public boolean register(String value) {
        synchronized (this) {
            if (containsKey(10 + value)) {
                Logger.print("You had set the Interaction with the same name of " + value);
                return false;
            }

            Interaction interaction = new Interaction(value);
            put(10 + value, interaction);
            dispatch(interaction);
            return true;
        }
    }

    /**
     * An unknown name does nothing. A known one is removed, and a new Interaction with the same
     * name and the old id is dispatched.
     */
    public void reset(String name) {
        synchronized (this) {
            Interaction interaction = removeEntry(name);
            if (interaction != null)
                dispatch(new Interaction(name, interaction.getId()));
        }

    }
}
