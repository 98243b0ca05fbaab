// Stand-in for WorldWind Kotlin's earth.worldwind.util.kgl.Kgl / AndroidKgl (not served here):
// the GL binding handed to the engine; the stand-in engine draws nothing, so it has no calls.
package earth.worldwind.util.kgl

interface Kgl

open class AndroidKgl : Kgl
