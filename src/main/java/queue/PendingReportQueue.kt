package queue

import app.ad.EventReporter
import model.ReportModel
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Reports made while there was no user id, held until a report goes out and then sent after it.
 */
class PendingReportQueue private constructor() {
    private val pending = ConcurrentLinkedQueue<Pair<ReportModel, String>>()

    fun enqueue(model: ReportModel, action: String) {
        pending.add(model to action)
    }

    fun pendingReports(): Collection<Pair<ReportModel, String>> = pending.toList()

    /** Sends every held report; one that still can't go out is held again. */
    fun flush() {
        repeat(pending.size) {
            val (model, action) = pending.poll() ?: return
            EventReporter.sendModel(model, action)
        }
    }

    companion object {
        @JvmStatic
        val instance = PendingReportQueue()
    }
}
