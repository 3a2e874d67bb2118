/*
 * Lists the prayer-time calculation conventions and turns each into a CalculationParameters built
 * from two numbers and the constant itself. There are two routes: the abstract no-argument
 * getParameters, which each constant implements in its own body, and getParameters(adjustments,
 * madhab, rule), which switches on the constant and also forwards the adjustments, madhab and
 * high-latitude rule. The numbers on the two routes match for every constant that has its own
 * switch case, and the rest fall to the switch default.
 */
package com.lansalio.bilalmuezzinapp.utils.prayertimes;

/**
 * Several constants carry identical numbers; for example EGYPTIAN, EGYPTIANBIS, JAKIM and KEMENAG
 * all give 20.0 and 18.0, so only the constant passed as this differs between their results.
 */
public enum CalculationMethod {

	KARACHI {
		public CalculationParameters getParameters() {			
			return new CalculationParameters(18.0, 18.0, this); 
		}
	}, MWL {
		public CalculationParameters getParameters() {			
			return new CalculationParameters(18.0, 17.0, this);
		}
	}, FRANCE_UOIF {
		public CalculationParameters getParameters() {			
			return new CalculationParameters(12.0, 12.0, this);
		}
	}, FRANCE_15 {
		public CalculationParameters getParameters() {			
			return new CalculationParameters(15.0, 15.0, this);
		}
	}, FRANCE_18 {
		public CalculationParameters getParameters() {			
			return new CalculationParameters(18.0, 18.0, this);
		}
	}, EGYPTIANBIS {
		public CalculationParameters getParameters() {			
			return new CalculationParameters(20.0, 18.0, this);
		}
	}, EGYPTIAN {
		public CalculationParameters getParameters() {			
			return new CalculationParameters(20.0, 18.0, this);
		}
	}, MAKKAH {
		public CalculationParameters getParameters() {			
			// MAKKAH, GULF, QATAR and FIXEDISHA pass 90 as the second number, written as the int
			// literal 90 here and as 90.0 in the switch below; both reach the constructor as the
			// same value.
			return new CalculationParameters(18.5, 90, this);
		}
	}, GULF {
		public CalculationParameters getParameters() {			
			return new CalculationParameters(19.5, 90, this);
		}
	}, MOON_SIGHTING_COMMITTEE { 
		public CalculationParameters getParameters() {			
			return new CalculationParameters(18.0, 18.0, this);
		}
	}, ISNA {
		public CalculationParameters getParameters() {			
			return new CalculationParameters(15.0, 15.0, this);
		}
	}, KUWAIT {
		public CalculationParameters getParameters() {			
			return new CalculationParameters(18.0, 17.5, this);
		}
	}, QATAR {
		public CalculationParameters getParameters() {			
			return new CalculationParameters(18.0, 90, this);
		}
	}, DIYANET {
		public CalculationParameters getParameters() {			
			return new CalculationParameters(18.0, 17.0, this);
		}
	}, TEHRAN {
		public CalculationParameters getParameters() {			
			return new CalculationParameters(17.7, 15.0, this);		
		}
	}, JAKIM {
		public CalculationParameters getParameters() {			
			return new CalculationParameters(20.0, 18.0, this);
		}
	}, KEMENAG {
		public CalculationParameters getParameters() {			
			return new CalculationParameters(20.0, 18.0, this);
		}
	}, TUNISIA {
		public CalculationParameters getParameters() {			
			return new CalculationParameters(18.0, 18.0, this);
		}
	}, ALGERIA {
		public CalculationParameters getParameters() {			
			return new CalculationParameters(18.0, 17.0, this);
		}
	}, MUIS {
		public CalculationParameters getParameters() {			
			// MUIS, AWQAFUAE and UIPTL give 0.0 as the first number here, but they have no case in
			// the switch below, so the three-argument route gives them 16.0 and 14.0 instead.
			return new CalculationParameters(0.0, 14.0, this);
		}
	}, FIXEDISHA {
		public CalculationParameters getParameters() {			
			return new CalculationParameters(19.5, 90, this);
		}
	}, AWQAFUAE {
		public CalculationParameters getParameters() {			
			return new CalculationParameters(0.0, 0.0, this);
		}
	}, UIPTL {
		public CalculationParameters getParameters() {			
			return new CalculationParameters(0.0, 0.0, this);
		}
	}, CUSTOM {
		public CalculationParameters getParameters() {			
			return new CalculationParameters(0.0, 0.0, this);
		}
	};

	/**
	 * Because this method is abstract, every new constant must supply its own body, but the switch
	 * below has no such check: a constant added without a case takes the default values there.
	 */
	public abstract CalculationParameters getParameters();

    /**
     * Each case rebuilds the same two numbers as that constant's no-argument body and adds the
     * caller's adjustments, madhab and rule, none of which is checked here. For example, KUWAIT on
     * this route yields 18.0 and 17.5 plus the three arguments, the same numbers as
     * KUWAIT.getParameters().
     */
    public CalculationParameters getParameters(PrayerAdjustments adjustments, Madhab madhab, HighLatitudeRule rule) {
        switch (this) {
            case MWL:
                return new CalculationParameters(18.0, 17.0, this, adjustments, madhab, rule);
            case EGYPTIAN:
                return new CalculationParameters(20.0, 18.0, this, adjustments, madhab, rule);
            case KARACHI:
                return new CalculationParameters(18.0, 18.0, this, adjustments, madhab, rule);
            case MAKKAH:
                return new CalculationParameters(18.5, 90.0, this, adjustments, madhab, rule);
            case GULF:
                return new CalculationParameters(19.5, 90.0, this, adjustments, madhab, rule);
            case MOON_SIGHTING_COMMITTEE:
                return new CalculationParameters(18.0, 18.0, this, adjustments, madhab, rule);
            case ISNA:
                return new CalculationParameters(15.0, 15.0, this, adjustments, madhab, rule);
            case KUWAIT:
                return new CalculationParameters(18.0, 17.5, this, adjustments, madhab, rule);
            case QATAR:
                return new CalculationParameters(18.0, 90.0, this, adjustments, madhab, rule);
            case FRANCE_UOIF:
                return new CalculationParameters(12.0, 12.0, this, adjustments, madhab, rule);
            case FRANCE_15:
                return new CalculationParameters(15.0, 15.0, this, adjustments, madhab, rule);
            case FRANCE_18:
                return new CalculationParameters(18.0, 18.0, this, adjustments, madhab, rule);
            case DIYANET:
                return new CalculationParameters(18.0, 17.0, this, adjustments, madhab, rule);
            case TEHRAN:
                return new CalculationParameters(17.7, 15.0, this, adjustments, madhab, rule);
            case EGYPTIANBIS:
                return new CalculationParameters(20.0, 18.0, this, adjustments, madhab, rule);
            case JAKIM:
                return new CalculationParameters(20.0, 18.0, this, adjustments, madhab, rule);
            case KEMENAG:
                return new CalculationParameters(20.0, 18.0, this, adjustments, madhab, rule);
            case TUNISIA:
                return new CalculationParameters(18.0, 18.0, this, adjustments, madhab, rule);
            case ALGERIA:
                return new CalculationParameters(18.0, 17.0, this, adjustments, madhab, rule);
            case CUSTOM:
                return new CalculationParameters(0.0, 0.0, this, adjustments, madhab, rule);
            case FIXEDISHA:
                return new CalculationParameters(19.5, 90.0, this, adjustments, madhab, rule);
            // MUIS, AWQAFUAE, UIPTL and any constant added later without a case land here and get
            // 16.0 and 14.0, a pair that no constant's no-argument body returns.
            default:
                return new CalculationParameters(16.0, 14.0, this, adjustments, madhab, rule);
        }
    }

}
