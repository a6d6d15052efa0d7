; Two cities with an airport and a location each; obj1 goes across by truck, plane and truck.
(define (problem logistics-99) (:domain logistics)
  (:objects city1 city2 - city
            pos1 pos2 - location
            apt1 apt2 - airport
            truck1 truck2 - truck
            plane1 - airplane
            obj1 obj2 - package)
  (:init (in-city pos1 city1) (in-city apt1 city1)
         (in-city pos2 city2) (in-city apt2 city2)
         (at truck1 pos1) (at truck2 apt2) (at plane1 apt1)
         (at obj1 pos1) (at obj2 apt1))
  (:goal (and (at obj1 pos2) (at obj2 apt2))))
