/*
 * Builds and holds a vehicle inspection checklist made of groups, each with a list of minor and a
 * list of major defect points keyed by an integer id. One of the two fill methods loads a fixed
 * catalogue into the shared elements list, numbering points from 0 upward in the order they are
 * added. After that, updatePoint and selectAll walk the same list and pass each change down to the
 * groups. Neither fill method clears the list first, so the intended order is one fill call on a
 * fresh instance, then updates. The list itself is handed out through getElements.
 */
package com.selrania.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable without an explicit serialVersionUID, so the Java runtime computes one
 * from the class structure; the only state it declares is the elements list.
 */
public class VehicleInspectionData implements Serializable {
    /**
     * Starts empty and non-null. Groups stay in the order a fill method appended them, and
     * updatePoint searches them in that same order.
     */
    private List<InspectionElement> elements = new ArrayList<>();

    /**
     * Returns the field itself, not a copy, so a caller that adds, removes or reorders entries
     * changes what updatePoint and selectAll iterate over.
     */
    public List<InspectionElement> getElements() {
        return elements;
    }

    /**
     * Appends 24 groups holding 90 points with ids 0 through 89: the 17-point C-TPAT group first,
     * then Parts 1 to 23. Ids rise by one in insertion order across the whole method, and in every
     * group the minor points are added before the major ones, so each id appears once per call.
     * Calling it after fillForUSA, or a second time, keeps the earlier groups and adds repeated
     * ids.
     */
    public void fillForCanada() {
        // The C-TPAT group takes ids 0 to 16: nine minor points (0 to 8), then eight major points
        // (9 to 16).
        InspectionElement element = new InspectionElement("C-TPAT 17");
        element.getMinorDefects().add(new InspectionPoint(0, "Air Tanks"));
        element.getMinorDefects().add(new InspectionPoint(1, "Cab"));
        element.getMinorDefects().add(new InspectionPoint(2, "Drive Shafts"));
        element.getMinorDefects().add(new InspectionPoint(3, "Exhaust"));
        element.getMinorDefects().add(new InspectionPoint(4, "Floor"));
        element.getMinorDefects().add(new InspectionPoint(5, "Front Wall"));
        element.getMinorDefects().add(new InspectionPoint(6, "Outside/Inside Doors"));
        element.getMinorDefects().add(new InspectionPoint(7, "Refrigeration Unit"));
        element.getMinorDefects().add(new InspectionPoint(8, "Tires"));
        element.getMajorDefects().add(new InspectionPoint(9, "Bumper"));
        element.getMajorDefects().add(new InspectionPoint(10, "Ceiling/Roof"));
        element.getMajorDefects().add(new InspectionPoint(11, "Engine"));
        element.getMajorDefects().add(new InspectionPoint(12, "Fifth Wheel"));
        element.getMajorDefects().add(new InspectionPoint(13, "Floor -Trailer-"));
        element.getMajorDefects().add(new InspectionPoint(14, "Fuel Tanks"));
        element.getMajorDefects().add(new InspectionPoint(15, "Outside/Undercarriage"));
        element.getMajorDefects().add(new InspectionPoint(16, "Side Walls"));
        // The group is added to the list only after all its points are in place. The local
        // variable is then reassigned to the next group, so afterwards the list holds the only
        // reference to this one.
        elements.add(element);

        // Part 1 continues at 17, right after the last C-TPAT id. Inserting or removing a point
        // anywhere shifts every later id, so a given id passed to updatePoint would then select a
        // different item.
        element = new InspectionElement("Part 1. Air Brake System");
        element.getMinorDefects().add(new InspectionPoint(17, "(a) audible air leak"));
        element.getMinorDefects().add(new InspectionPoint(18, "(b) slow air pressure build-up rate"));
        element.getMajorDefects().add(new InspectionPoint(19, "(a) pushroad stroke of any brake exceeds the adjustment limit"));
        element.getMajorDefects().add(new InspectionPoint(20, "(b) air loss rate exceeds prescribed limit"));
        element.getMajorDefects().add(new InspectionPoint(21, "(c)inoperative towing vehicle(tractor) protection system"));
        elements.add(element);

        // Part 2 has one point per list: minor 22 and major 23.
        element = new InspectionElement("Part 2. Cab");
        element.getMinorDefects().add(new InspectionPoint(22, "(a) occupant compartment door fails to open"));
        element.getMajorDefects().add(new InspectionPoint(23, "(a) any cab or sleeper door fails to close securely"));
        elements.add(element);

        element = new InspectionElement("Part 3. Cargo Securement");
        element.getMinorDefects().add(new InspectionPoint(24, "(a) insecure or improper load covering"));
        element.getMajorDefects().add(new InspectionPoint(25, "(a) insecure cargo"));
        element.getMajorDefects().add(new InspectionPoint(26, "(b) absence, failure, malfunction or deterioration of required cargo securement device or load covering"));
        elements.add(element);

        element = new InspectionElement("Part 4. Coupling Devices");
        element.getMinorDefects().add(new InspectionPoint(27, "(a) coupler or mounting has loose or missing fastener"));
        element.getMajorDefects().add(new InspectionPoint(28, "(a)coupler is insecure or movement exceeds prescribed limit"));
        element.getMajorDefects().add(new InspectionPoint(29, "(b) coupling or locking mechanism is damaged or fails to lock"));
        element.getMajorDefects().add(new InspectionPoint(30, "(c) defective, incorrect or missing safety chain or cable"));
        elements.add(element);

        // Part 5 adds only a major point, id 31, and leaves its minor list exactly as the
        // InspectionElement constructor produced it.
        element = new InspectionElement("Part 5. Dangerous Goods");
        element.getMajorDefects().add(new InspectionPoint(31, "(a) dangerous goods requirements not met"));
        elements.add(element);
        
        // Part 6 is the reverse of Part 5: one minor point, id 32, and nothing added to its major
        // list.
        element = new InspectionElement("Part 6. Driver Controls");
        element.getMinorDefects().add(new InspectionPoint(32, "(a) accelerator pedal, clutch, gauges, audible and visual indicators or instruments fail to function properly"));
        elements.add(element);
        
        element = new InspectionElement("Part 7. Driver Seat");
        element.getMinorDefects().add(new InspectionPoint(33, "(a) seat is damaged or fails to remain in set position"));
        element.getMajorDefects().add(new InspectionPoint(34, "(a) seatbelt or tether belt is insecure, missing or malfunctions"));
        elements.add(element);
        
        element = new InspectionElement("Part 8. Electric Brake System");
        element.getMinorDefects().add(new InspectionPoint(35, "(a) loose or insecure wiring or electrical connection"));
        element.getMajorDefects().add(new InspectionPoint(36, "(a) inoperative breakaway device"));
        element.getMajorDefects().add(new InspectionPoint(37, "(b) inoperative brake"));
        elements.add(element);
        
        element = new InspectionElement("Part 9. Emergency Equipment and Safety Devices");
        element.getMinorDefects().add(new InspectionPoint(38, "(a) emergency equipment is missing, damaged or defective"));
        elements.add(element);
        
        element = new InspectionElement("Part 10. Exhaust System");
        element.getMinorDefects().add(new InspectionPoint(39, "(a) exhaust leak, except as described in Column 3"));
        element.getMajorDefects().add(new InspectionPoint(40, "(a) leak that causes exhaust gas to enter the occupant compartment"));
        elements.add(element);
        
        element = new InspectionElement("Part 11. Frame and Cargo Body");
        element.getMinorDefects().add(new InspectionPoint(41, "(a) damaged frame or cargo body"));
        element.getMajorDefects().add(new InspectionPoint(42, "(a) visibly shifted, cracked, collapsing or sagging frame member"));
        elements.add(element);
        
        element = new InspectionElement("Part 12. Fuel Systemy");
        element.getMinorDefects().add(new InspectionPoint(43, "(a) missing fuel tank cap"));
        element.getMajorDefects().add(new InspectionPoint(44, "(a) insecure fuel tank"));
        element.getMajorDefects().add(new InspectionPoint(45, "(b) dripping fuel leak"));
        elements.add(element);

        element = new InspectionElement("Part 13. General");
        element.getMajorDefects().add(new InspectionPoint(46, "(a) serious damage or deterioration that is noticeable and may affect the vehicle's safe operation"));
        elements.add(element);

        element = new InspectionElement("Part 14. Glass and Mirrors");
        element.getMinorDefects().add(new InspectionPoint(47, "(a) required mirror or window glass fails to provide the required view to the driver as a result of being cracked, broken, damaged, missing or maladjusted"));
        element.getMinorDefects().add(new InspectionPoint(48, "(b) required mirror6 or glass has broken or damaged attachments onto vehicle body"));
        elements.add(element);

        element = new InspectionElement("Part 15. Heater / Defroster");
        element.getMinorDefects().add(new InspectionPoint(49, "(a) control or system failure"));
        element.getMajorDefects().add(new InspectionPoint(50, "(a) defroster fails to provide unobstructed view through the windshield"));
        elements.add(element);

        element = new InspectionElement("Part 16. Horn");
        element.getMinorDefects().add(new InspectionPoint(51, "(a) vehicle has no operative horn"));
        elements.add(element);

        // Part 17 has the longest major list among the numbered Parts: six points, ids 53 to 58,
        // after its single minor point 52.
        element = new InspectionElement("Part 17. Hydraulic Brake System");
        element.getMinorDefects().add(new InspectionPoint(52, "(a) brake fluid level is below indicated minimum level"));
        element.getMajorDefects().add(new InspectionPoint(53, "(a) brake boost or power assist is not operative"));
        element.getMajorDefects().add(new InspectionPoint(54, "(b) brake fluid leak"));
        element.getMajorDefects().add(new InspectionPoint(55, "(c) brake pedal fade or insufficient brake pedal reserve"));
        element.getMajorDefects().add(new InspectionPoint(56, "(d) activated(other than ABS) warning device"));
        element.getMajorDefects().add(new InspectionPoint(57, "(e) brake fluid reservoir is less than ¼ full"));
        element.getMajorDefects().add(new InspectionPoint(58, "(f) parking brake is inoperative"));
        elements.add(element);

        // Part 18 adds two minor points, 59 and 60, then four major ones, 61 to 64. The labels are
        // plain text, and updatePoint is given only the id, never the label.
        element = new InspectionElement("Part 18. Lamps and Reflectors");
        element.getMinorDefects().add(new InspectionPoint(59, "(a) required lamp does not function as intended"));
        element.getMinorDefects().add(new InspectionPoint(60, "(b) required reflector is missing or partially missing"));
        element.getMajorDefects().add(new InspectionPoint(61, "(a) failure of both low-beam headlamps"));
        element.getMajorDefects().add(new InspectionPoint(62, "(b) failure of both rearmost tail lamps"));
        element.getMajorDefects().add(new InspectionPoint(63, "(a) failure of a rearmost turn-indicator lamp"));
        element.getMajorDefects().add(new InspectionPoint(64, "(b) failure of both rearmost brake lamps"));
        elements.add(element);

        element = new InspectionElement("Part 19. Steering");
        element.getMinorDefects().add(new InspectionPoint(65, "(a) steering wheel lash (free-play) is greater than normal"));
        element.getMajorDefects().add(new InspectionPoint(66, "(a) steering wheel is insecure, or does not respond normally"));
        element.getMajorDefects().add(new InspectionPoint(67, "(b) steering wheel lash(free - play) exceeds prescribed limitd"));
        elements.add(element);

        element = new InspectionElement("Part 20. Suspension System");
        element.getMinorDefects().add(new InspectionPoint(68, "(a) air leak in air suspension system"));
        element.getMinorDefects().add(new InspectionPoint(69, "(b) a broken spring leaf"));
        element.getMinorDefects().add(new InspectionPoint(70, "(c) suspension fastener is loose, missing or broken"));
        element.getMajorDefects().add(new InspectionPoint(71, "(a) damaged(patched, cut, bruised, cracked to braid or deflated) air bag or insecurely mounted air bag"));
        element.getMajorDefects().add(new InspectionPoint(72, "(b) cracked or broken main spring leaf or more than one broken spring leaf in any spring assembly"));
        element.getMajorDefects().add(new InspectionPoint(73, "(c) part of spring leaf or suspension is missing, shifted out of place or is in contact with another vehicle component"));
        element.getMajorDefects().add(new InspectionPoint(74, "(d) loose U-bolt"));
        elements.add(element);

        // Part 21 holds minors 75 and 76, followed by five major points, 77 to 81.
        element = new InspectionElement("Part 21. Tires");
        element.getMinorDefects().add(new InspectionPoint(75, "(a) damaged tread or sidewall of tire"));
        element.getMinorDefects().add(new InspectionPoint(76, "(b) tire leaking, if leak cannot be heard"));
        element.getMajorDefects().add(new InspectionPoint(77, "(a) flat tire"));
        element.getMajorDefects().add(new InspectionPoint(78, "(a.1) tire leaking, if leak can be felt or heard"));
        element.getMajorDefects().add(new InspectionPoint(79, "(c) tire is in contact with another tire or any vehicle component other than mud - flap"));
        element.getMajorDefects().add(new InspectionPoint(80, "(d) tire is marked \"Not for highway use\""));
        element.getMajorDefects().add(new InspectionPoint(81, "(e) tire has exposed cords in the tread or outer sidewall area"));
        elements.add(element);

        element = new InspectionElement("Part 22. Wheels, Hubs and Fasteners");
        element.getMinorDefects().add(new InspectionPoint(82, "(a) hub oil below minimum level(when fitted with sight glass)"));
        element.getMinorDefects().add(new InspectionPoint(83, "(b) leaking wheel seal"));
        element.getMajorDefects().add(new InspectionPoint(84, "(a) wheel has loose, missing or ineffective fastener"));
        element.getMajorDefects().add(new InspectionPoint(85, "(b) damaged, cracked or broken wheel, rim or attaching part"));
        element.getMajorDefects().add(new InspectionPoint(86, "(c) evidence of imminent wheel, hub or bearing failure"));
        elements.add(element);

        // Part 23 closes the catalogue with minors 87 and 88 and a single major point, 89. That
        // makes 89 the highest id this method produces.
        element = new InspectionElement("Part 23. Windshield Wiper / Washer");
        element.getMinorDefects().add(new InspectionPoint(87, "(a) control or system malfunction"));
        element.getMinorDefects().add(new InspectionPoint(88, "(b) wiper blade is damaged, missing or fails to adequately clear driver's field of vision"));
        element.getMajorDefects().add(new InspectionPoint(89, "(a) wiper or washer fails to adequately clear driver's field of vision in area swept by driver's side wiper"));
        elements.add(element);
    }

    /**
     * Appends 2 groups holding 44 points with ids 0 through 43: a 9-point C-TPAT group and a
     * 35-point Others group. Its ids restart at 0 and overlap the Canadian ones, so the same id
     * names a different item depending on which fill ran. For example, id 2 is "Drive Shafts"
     * after fillForCanada but "Engine" after this method.
     */
    public void fillForUSA() {
        // This C-TPAT group uses ids 0 to 8: five minor points (0 to 4), then four major points (5
        // to 8).
        InspectionElement element = new InspectionElement("C-TPAT 17");
        element.getMinorDefects().add(new InspectionPoint(0, "Air Tanks"));
        element.getMinorDefects().add(new InspectionPoint(1, "Cab"));
        element.getMinorDefects().add(new InspectionPoint(2, "Engine"));
        element.getMinorDefects().add(new InspectionPoint(3, "Floor"));
        element.getMinorDefects().add(new InspectionPoint(4, "Tires"));
        element.getMajorDefects().add(new InspectionPoint(5, "Bumper"));
        element.getMajorDefects().add(new InspectionPoint(6, "Drive Shafts"));
        element.getMajorDefects().add(new InspectionPoint(7, "Exhaust"));
        element.getMajorDefects().add(new InspectionPoint(8, "Fuel Tanks"));
        elements.add(element);
        
        // Others continues at 9 with 18 minor points (9 to 26) and then 17 major points (27 to
        // 43), giving 35 points in one group.
        element = new InspectionElement("Others");
        element.getMinorDefects().add(new InspectionPoint(9, "Aire Compressor"));
        element.getMinorDefects().add(new InspectionPoint(10, "Battery"));
        element.getMinorDefects().add(new InspectionPoint(11, "Body"));
        element.getMinorDefects().add(new InspectionPoint(12, "Brakes, Parking"));
        element.getMinorDefects().add(new InspectionPoint(13, "Clutch"));
        element.getMinorDefects().add(new InspectionPoint(14, "Defroster / Heater"));
        element.getMinorDefects().add(new InspectionPoint(15, "Fifth Wheel"));
        element.getMinorDefects().add(new InspectionPoint(16, "Frame and Assembly"));
        element.getMinorDefects().add(new InspectionPoint(17, "Horn"));
        element.getMinorDefects().add(new InspectionPoint(18, "Mirrors"));
        element.getMinorDefects().add(new InspectionPoint(19, "Oil Pressure"));
        element.getMinorDefects().add(new InspectionPoint(20, "Rear End"));
        element.getMinorDefects().add(new InspectionPoint(21, "Safety Equipment"));
        element.getMinorDefects().add(new InspectionPoint(22, "Steering"));
        element.getMinorDefects().add(new InspectionPoint(23, "Tire Chains"));
        element.getMinorDefects().add(new InspectionPoint(24, "Trip Recorder"));
        element.getMinorDefects().add(new InspectionPoint(25, "Windows"));
        element.getMinorDefects().add(new InspectionPoint(26, "Other"));
        element.getMajorDefects().add(new InspectionPoint(27, "Air Lines"));
        element.getMajorDefects().add(new InspectionPoint(28, "Belts and Hoses"));
        element.getMajorDefects().add(new InspectionPoint(29, "Brake Accessories"));
        element.getMajorDefects().add(new InspectionPoint(30, "Brakes, Service"));
        element.getMajorDefects().add(new InspectionPoint(31, "Coupling Devices"));
        element.getMajorDefects().add(new InspectionPoint(32, "Driver Line"));
        element.getMajorDefects().add(new InspectionPoint(33, "Fluid Levels"));
        element.getMajorDefects().add(new InspectionPoint(34, "Front Axle"));
        element.getMajorDefects().add(new InspectionPoint(35, "Lights"));
        element.getMajorDefects().add(new InspectionPoint(36, "Muffler"));
        element.getMajorDefects().add(new InspectionPoint(37, "Radiator"));
        element.getMajorDefects().add(new InspectionPoint(38, "Reflectors"));
        element.getMajorDefects().add(new InspectionPoint(39, "Starter"));
        element.getMajorDefects().add(new InspectionPoint(40, "Suspension System"));
        element.getMajorDefects().add(new InspectionPoint(41, "Transmission"));
        element.getMajorDefects().add(new InspectionPoint(42, "Wheels and Rims"));
        element.getMajorDefects().add(new InspectionPoint(43, "Windshield Wipers"));
        // If the list was empty beforehand, it now holds exactly these two groups, in this order.
        elements.add(element);
    }
    
    /**
     * Passes the id and state to each group in list order and returns at the first group whose
     * updatePoint reports true, so later groups are not asked. If every group returns false, the
     * loop ends and the method returns normally; being void, it gives the caller no sign of the
     * miss. For example, id 90 after fillForCanada gets no match here. When repeated fill calls
     * have left duplicate ids, only the earliest group that reports true is updated.
     */
    public void updatePoint(int id, boolean state) {
        for (InspectionElement element : elements)  {
            // The early return depends on the boolean result. A group that returns true ends the
            // search, and a group that returns false lets the next one try.
            if (element.updatePoint(id, state))
                return;
        }
    }
    
    /**
     * Passes the same state to every group with no early exit, so unlike updatePoint it reaches
     * all groups, including any duplicates left by repeated fill calls. On an empty list it does
     * nothing.
     */
    public void selectAll(boolean state) {
        for (InspectionElement element : elements) {
            element.selectAll(state);
        }
    }
}
