package gov.nasa.worldwind;

/**
 * Fixed resource ids for the library's drawable and raw resources.
 */
public final class R {

    private R() {}

    public static final class drawable {
        private drawable() {}

        public static final int gov_nasa_worldwind_worldtopobathy2004053 = 2131230975;
    }

    public static final class raw {
        private raw() {}

        public static final int gov_nasa_worldwind_basicprogram_frag = 2131820544;

        public static final int gov_nasa_worldwind_basicprogram_vert = 2131820545;

        public static final int gov_nasa_worldwind_sightlineprogram_frag = 2131820548;

        public static final int gov_nasa_worldwind_sightlineprogram_vert = 2131820549;

        public static final int gov_nasa_worldwind_surfacetextureprogram_frag = 2131820552;

        public static final int gov_nasa_worldwind_surfacetextureprogram_vert = 2131820553;
    }
}
