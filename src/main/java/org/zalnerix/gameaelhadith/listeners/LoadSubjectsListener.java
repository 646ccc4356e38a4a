/*
 * A callback that hands a finished load of subject entries to its implementer.
 */
package org.zalnerix.gameaelhadith.listeners;

import java.util.List;

import org.zalnerix.gameaelhadith.model.SubjectInfo;

public interface LoadSubjectsListener {
    public void onLoadDataFinished(List<SubjectInfo> data);
}
