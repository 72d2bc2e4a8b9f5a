/*
 * Pairs a target with one argument and, when run, passes both to one of four static helpers on
 * JobInfoSchedulerService, ComponentRuntime or EventBus. The constructor overload picks the helper
 * through the type code, so run() can cast both fields back to the classes that constructor took.
 */
package app.support;

import android.app.job.JobParameters;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;
import com.google.firebase.components.ComponentRuntime;
import com.google.firebase.components.EventBus;
import com.google.firebase.components.LazySet;
import com.google.firebase.components.OptionalProvider;
import com.google.firebase.events.Event;
import com.google.firebase.inject.Provider;

import java.util.Map;

public final class ActionRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;

    public ActionRunnable(final JobInfoSchedulerService service, final JobParameters parameters) {
        this.type = 0;
        this.target = service;
        this.argument = parameters;
    }

    public ActionRunnable(final LazySet set, final Provider provider) {
        this.type = 2;
        this.target = set;
        this.argument = provider;
    }

    /**
     * Sets type 1 although declared after the type 2 constructor; the codes follow run()'s cases,
     * not constructor order.
     */
    public ActionRunnable(final OptionalProvider optionalProvider, final Provider provider) {
        this.type = 1;
        this.target = optionalProvider;
        this.argument = provider;
    }

    public ActionRunnable(final Map.Entry entry, final Event event) {
        this.type = 3;
        this.target = entry;
        this.argument = event;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // Type 0, from the JobInfoSchedulerService constructor; the casts match what it
                // stored.
                JobInfoSchedulerService.a((JobInfoSchedulerService)this.target, (JobParameters)this.argument);
                return;
            case 1:
                ComponentRuntime._lambda$processInstanceComponents$2((OptionalProvider)this.target, (Provider)this.argument);
                return;
            case 2:
                ComponentRuntime._lambda$processSetComponents$3((LazySet)this.target, (Provider)this.argument);
                return;
            // Only type 3 reaches this branch, since the constructors set nothing above 3.
            default:
                EventBus._lambda$publish$0((Map.Entry)this.target, (Event)this.argument);
                return;
        }
    }
}
