// Stand-in for WorldWind Kotlin's earth.worldwind.render.program.BasicShaderProgram (not served
// here): the shader program as a cache entry; with no GL nothing is compiled.
package earth.worldwind.render.program

import earth.worldwind.render.RenderResource

open class BasicShaderProgram : RenderResource {
    /** Bytes the program's source takes in the resource cache. */
    val programLength = 0L
}
