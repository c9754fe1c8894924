/*
 * SVG group element that reports its name as "defs" and is marked non-rendered.
 */
package unnamed;

public final class DefsElement extends SvgGroupElement implements NonRenderedElement {
    @Override
    public final String getName() {
        return "defs";
    }
}
