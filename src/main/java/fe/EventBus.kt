/*
 * Keeps one shared Bus, a static field for Java, which hands each posted event on the posting
 * thread to every registered subscriber.
 */
package fe

import java.util.concurrent.CopyOnWriteArrayList

/** The app's in-process event bus: every posted event reaches each registered subscriber. */
object EventBus {
    fun interface Subscriber {
        fun onEvent(event: Any)
    }

    class Bus {
        private val subscribers = CopyOnWriteArrayList<Subscriber>()

        fun register(subscriber: Subscriber) {
            // A repeat register is ignored, so each subscriber gets an event once.
            subscribers.addIfAbsent(subscriber)
        }

        fun unregister(subscriber: Subscriber) {
            subscribers.remove(subscriber)
        }

        fun post(event: Any) {
            subscribers.forEach { it.onEvent(event) }
        }
    }

    @JvmField
    val bus = Bus()
}
