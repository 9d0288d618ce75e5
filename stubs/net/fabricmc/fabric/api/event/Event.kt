// Stand-in for Fabric API's events: listeners in the order they registered; the host calls them.
package net.fabricmc.fabric.api.event

class Event<T> {
    val listeners = mutableListOf<T>()

    fun register(listener: T) {
        listeners += listener
    }
}
